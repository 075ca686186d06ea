package com.jalnolin.clean.pop.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnolin.clean.pop.view.FileExplorerActivity;

/**
 * Target of the home-screen shortcuts: hands the shortcut on to the main screen and closes.
 */
public class TransitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent out = new Intent(this, FileExplorerActivity.class);
        out.setAction(in.getAction());
        out.putExtras(in);
        out.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(out);
        finish();
    }
}
