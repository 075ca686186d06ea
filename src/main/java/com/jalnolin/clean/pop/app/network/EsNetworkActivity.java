/*
 * Shows a screen with a button that opens the system Wi-Fi settings, and checks on every resume
 * whether this device has a network address. When it does, the file list and play flag given to
 * launch are handed to the sharing screen, and this screen finishes. Without an address it stays
 * open, so the user can come back from settings and be checked again.
 */
package com.jalnolin.clean.pop.app.network;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.LocalFileSharingActivity;
import com.jalnolin.clean.pop.esclasses.BaseActivity;

import controlfile.SceneHost;
import controlfile.TargetScanner;

import java.util.ArrayList;

/**
 * Asks the user to join a Wi-Fi network. Once this device has a network address, the files it
 * was given go on to the sharing screen.
 */
public class EsNetworkActivity extends BaseActivity {
    private static final String EXTRA_FILES = "files_selected";
    private static final String EXTRA_PLAY = "play";

    /** Opens this screen for the paths ("path" or "path\nname"); play plays instead of sending. */
    public static void launch(SceneHost host, ArrayList<String> paths, boolean play) {
        Intent intent = new Intent(host.getHostContext(), EsNetworkActivity.class);
        intent.putStringArrayListExtra(EXTRA_FILES, paths);
        intent.putExtra(EXTRA_PLAY, play);
        host.getActivity().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.es_network);
        findViewById(R.id.es_network_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // A device with no activity for the Wi-Fi settings action throws on startActivity;
                // the catch swallows that and the screen stays as it is.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TargetScanner.getNetworkAddress(this) == null) {
            return;
        }
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_FILES);
        if (paths != null && !paths.isEmpty()) {
            LocalFileSharingActivity.launchSharing(this, paths, getIntent().getBooleanExtra(EXTRA_PLAY, false));
        }
        // Finishes even when no paths were passed, so once an address exists this screen never
        // stays open.
        finish();
    }
}
