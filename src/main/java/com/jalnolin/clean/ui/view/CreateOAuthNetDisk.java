package com.jalnolin.clean.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The OAuth sign-in screen for the cloud drive named by the "nettype" extra (box, onedrive,
 * dropbox, ...). The drive services cannot be reached from this build: the screen says that
 * signing in is not available and ends as cancelled, so no account is added. An "ostype" extra
 * (PcsThirdPartOAuth) names the account signed in through instead.
 */
public class CreateOAuthNetDisk extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String osType = getIntent().getStringExtra("ostype");
        String name = osType != null ? osType : getIntent().getStringExtra("nettype");
        Toast.makeText(this, getString(R.string.cloud_signin_unavailable, name), Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
