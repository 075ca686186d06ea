/*
 * Starts FileExplorerActivity with the analysis action when the disk-analysis notification is
 * clicked.
 */
package com.jalnolin.clean.pop.app.analysis;

import android.content.Context;
import android.content.Intent;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

import controlfile.BaseNotificationScene;
import controlfile.SdcardNotificationManager;

/**
 * Disk-analysis notification: a click opens the storage analysis on the main screen.
 */
public class AnalysisNotificationScene extends BaseNotificationScene {

    public AnalysisNotificationScene(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(context, FileExplorerActivity.class);
        intent.setAction(SdcardNotificationManager.ANALYSIS_ACTION);
        // NEW_TASK is always set here, unlike the dialog, so any context can start it; CLEAR_TOP
        // drops activities stacked above an existing FileExplorerActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
