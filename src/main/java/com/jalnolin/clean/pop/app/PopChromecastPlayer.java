/*
 * Sends an incoming file URI to the in-app video, audio or image viewer chosen by the path's file
 * type, marking the launch as a cast session with a stream URL built from that path. Unsupported
 * types get a toast. This activity always finishes itself, whether or not a target was started.
 */
package com.jalnolin.clean.pop.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.app.imageviewer.ViewImage21;
import com.jalnolin.clean.ui.view.ToastHelper;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;

public class PopChromecastPlayer extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getData() != null) {
			Intent intent;
			String path = getIntent().getData().getPath();

			if (FileTypeUtil.isVideo(path)){
				intent = new Intent(this, PopVideoPlayer.class);
			} else if (FileTypeUtil.isAudio(path)) {
				intent = new Intent(this, PopAudioPlayer.class);
			} else if (FileTypeUtil.isImage(path)) {
				intent = new Intent(this, ViewImage21.class);
			} else {
				ToastHelper.show(this, R.string.operation_not_supported_message,1);
				finish();
				return;
			}
			// The two flags let the incoming action and data overwrite the new intent's fields, so
			// the target opens the same URI.
			intent.fillIn(getIntent(), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);

			intent.putExtra("Chromecast", true);
			intent.putExtra("ChromecastUrl", PathUtils.buildStreamUrl(path, true));

			// A missing target is only logged, and the finish below still runs.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
