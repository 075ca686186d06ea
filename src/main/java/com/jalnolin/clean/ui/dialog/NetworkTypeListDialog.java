/*
 * Shows a single-choice list of connection types that cannot be cancelled: four protocols, a LAN
 * entry and, when the device supports it, an ADB entry. Picking an entry dismisses the list and
 * opens that type's setup dialog. The dialog is built in the constructor and displayed by show().
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.impl.adb.AdbInstaller;

import controlfile.AnalyticsTracker;

import java.util.ArrayList;

public class NetworkTypeListDialog {

	private Context context;
	private BaseDialog dialog;

	public NetworkTypeListDialog(Context context) {
		super();
		this.context = context;
		buildMenu();
	}

	private void buildMenu() {
		// The first five entries always hold indexes 0 to 4, which the click handler relies on.
		ArrayList<String> types = new ArrayList<String>();
		types.add("ftp");
		types.add("sftp");
		types.add("ftps");
		types.add("webdav");
		types.add(context.getString(R.string.location_lan));
		// Index 5 exists only when ADB is supported, so the ADB dialog can only be reached in that
		// case.
		if (AdbInstaller.isSupported()) {
			types.add(context.getString(R.string.location_adb));
		}
		dialog = new BaseDialog.AppDialogBuilder(context)
    			.setSingleChoiceItems(types.toArray(new String[0]), -1,  new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
						if (which == 0) {
					        new ConnectionEditDialog(context, "ftp", true).showDialog();
						} else if (which == 1) {
							new ConnectionEditDialog(context, "sftp", true).showDialog();
						} else if (which == 2) {
							new ConnectionEditDialog(context, "ftps", true).showDialog();
						} else if (which == 3) {
							new ConnectionEditDialog(context, "webdav", true).showDialog();
						} else if (which == 4) {
							// Records a "wlan" create event before opening the LAN server dialog.
							AnalyticsTracker.getInstance().track("wlan", "create", false);
							new SmbServerDialog(context).show();
						} else if (which == 5) {
							new AdbConnectDialog(context).showDialog();
						}

					}})
        			.setTitle(R.string.action_new)
        			.setCancelable(false)
					.create();
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

}
