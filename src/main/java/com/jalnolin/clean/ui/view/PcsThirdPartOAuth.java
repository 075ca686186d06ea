package com.jalnolin.clean.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Signs in to the net disk ("nettype" extra) through a third-party account ("ostype" extra, e.g.
 * qq). The sign-in services cannot be reached from this build: the screen says that signing in is
 * not available and ends as cancelled.
 */
public class PcsThirdPartOAuth extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String osType = getIntent().getStringExtra("ostype");
        Toast.makeText(this, getString(R.string.cloud_signin_unavailable, osType), Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
