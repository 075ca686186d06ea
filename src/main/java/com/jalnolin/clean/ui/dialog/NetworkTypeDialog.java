/*
 * Shows a single-choice list of four connection protocols that cannot be cancelled. Picking one
 * dismisses the list and opens a ConnectionEditDialog for that protocol. The dialog is built in
 * the constructor and displayed by show().
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.filemanager.explorer.exmanager.exfile.R;

public class NetworkTypeDialog {

	private Context context;
    private BaseDialog dialog;
    
	public NetworkTypeDialog(Context context) {
		super();
		this.context = context;
		buildMenu();
	}
	
	private void buildMenu() {
		// Array positions match the index checks in onClick, so reordering one means reordering
		// the other.
		String[] types = new String[4];
		types[0] = "ftp";
		types[1] = "sftp";
		types[2] = "ftps";
		types[3] = "webdav";
		dialog = new BaseDialog.AppDialogBuilder(context)
    			.setSingleChoiceItems(types, -1,  new DialogInterface.OnClickListener() {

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
						}

					}})
        			.setTitle(R.string.action_new)
        			.setCancelable(false)
					.create();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

}
