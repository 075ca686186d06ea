package com.jalnolin.clean.ui.dialog;

import android.content.Context;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The OAuth sign-in step of "add cloud drive" for the drives without their own sign-in screen.
 * The drive services cannot be reached from this build, so the step only tells the user that
 * signing in to the chosen drive is not available; no account is added.
 */
public class OAuthLoginDialog {
    private final Context context;
    private String title;
    private String netType;

    public OAuthLoginDialog(Context context) {
        this.context = context;
    }

    /** The drive to sign in to: its title as the grid shows it and its net type. */
    public void setNetwork(String title, String netType) {
        this.title = title;
        this.netType = netType;
    }

    public void showDialog() {
        String name = title != null ? title : netType;
        new BaseDialog.AppDialogBuilder(context)
                .setTitle(name)
                .setMessage(context.getString(R.string.cloud_signin_unavailable, name))
                .setPositiveButton(R.string.confirm_ok, null)
                .show();
    }
}
