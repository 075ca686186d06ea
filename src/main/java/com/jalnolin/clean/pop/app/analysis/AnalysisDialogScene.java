/*
 * Turns the disk-analysis dialog's main button into a launch of FileExplorerActivity with the
 * analysis action: bind lets the base controller handle every action first, then starts the
 * activity only for action type 1.
 */
package com.jalnolin.clean.pop.app.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

import controlfile.BaseDialogController;
import controlfile.SceneAction;
import controlfile.SdcardNotificationManager;

/**
 * Disk-analysis dialog: its main button (action 1) opens the storage analysis on the main screen.
 */
public class AnalysisDialogScene extends BaseDialogController {

    public AnalysisDialogScene(Context context, InfoShowSceneDialog dialog) {
        super(context, dialog);
    }

    @Override
    public void bind(SceneAction action) {
        super.bind(action);
        // A null action, another action type or a missing context leaves only the base handling.
        if (action == null || action.actionType != 1 || context == null) {
            return;
        }
        Intent intent = new Intent(context, FileExplorerActivity.class);
        intent.setAction(SdcardNotificationManager.ANALYSIS_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A context that is not an Activity has no task to start into, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
