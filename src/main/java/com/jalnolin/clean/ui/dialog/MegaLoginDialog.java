package com.jalnolin.clean.ui.dialog;

import android.content.Context;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The MEGA sign-in step of "add cloud drive". The MEGA service cannot be reached from this build,
 * so the step only tells the user that signing in is not available; no account is added.
 */
public class MegaLoginDialog extends OAuthLoginDialog {

    public MegaLoginDialog(Context context) {
        super(context);
        setNetwork(context.getString(R.string.net_type_megacloud), "megacloud");
    }
}
