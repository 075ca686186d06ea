/*
 * Activity that shows the SAPI web view layout. SocialLoginHandler starts it for result, and the
 * social login callbacks set its result or finish it.
 */
package com.jalnolin.clean.ui.popup;

import android.app.Activity;
import android.os.Bundle;

import com.filemanager.explorer.exmanager.exfile.R;

public class SocialLoginActivity extends Activity {

    protected void prepare() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
    }
}
