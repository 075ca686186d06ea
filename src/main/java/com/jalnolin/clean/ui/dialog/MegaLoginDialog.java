package com.jalnolin.clean.ui.dialog;

import android.content.Context;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The MEGA sign-in step of "add cloud drive". The MEGA service cannot be reached from this build,
 * so the step only tells the user that signing in is not available; no account is added.
 */
public class MegaLoginDialog {
    private final BaseDialog dialog;

    public MegaLoginDialog(Context context) {
        String title = context.getString(R.string.net_type_megacloud);
        dialog = new BaseDialog.AppDialogBuilder(context)
                .setTitle(title)
                .setMessage(context.getString(R.string.cloud_signin_unavailable, title))
                .setPositiveButton(R.string.confirm_ok, null)
                .create();
    }

    public void showDialog() {
        dialog.show();
    }
}
