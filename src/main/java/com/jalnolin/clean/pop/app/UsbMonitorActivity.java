/*
 * Records an action through StatisticsManager, then opens FileExplorerActivity with its
 * USB-attached action in a new task. CLEAR_TOP removes any activities above an existing explorer
 * instance. The activity then finishes without showing anything.
 */
package com.jalnolin.clean.pop.app;

import android.content.Intent;
import android.os.Bundle;

import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;

public class UsbMonitorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatisticsManager.getInstance().trackAction("act1");

		Intent intent = new Intent(
				FileExplorerActivity.ACTION_USB_DEVICE_ATTACHED);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, FileExplorerActivity.class);
		startActivity(intent);

		finish();
	}

}
