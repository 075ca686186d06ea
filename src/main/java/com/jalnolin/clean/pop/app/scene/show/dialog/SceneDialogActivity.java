/*
 * Reads the dialog scene from the intent, builds its dialog through the factory and shows it. The
 * outcome is reported to the scheduler's listeners, keyed by scene type and action type. Back
 * presses reach the dialog before the activity handles them, and the dialog is released on
 * destroy. finish is overridden to drop the exit animation.
 */
package com.jalnolin.clean.pop.app.scene.show.dialog;

import android.os.Bundle;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.esclasses.BaseActivity;

import controlfile.SceneDialogFactory;
import controlfile.SceneSchedulerManager;

/**
 * Shows one scene dialog, passed as the Serializable extra "scene_dialog". The scene's listeners
 * hear whether it could be shown; a dialog that cannot be shown finishes the activity at once.
 */
public class SceneDialogActivity extends BaseActivity {

    private InfoShowSceneDialog sceneInfo;
    private SceneDialog sceneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("scene_dialog");
        if (extra instanceof InfoShowSceneDialog) {
            sceneInfo = (InfoShowSceneDialog) extra;
        }
        if (sceneInfo == null) {
            // With no scene info there is no scene type to report, so listeners hear nothing and
            // only finish runs.
            reportSceneResult(false);
            return;
        }
        sceneDialog = SceneDialogFactory.createDialog(this, sceneInfo);
        if (sceneDialog == null || !sceneDialog.canShow()) {
            reportSceneResult(false);
            return;
        }
        sceneDialog.show();
        // Reported only after show has run, and a true result leaves the activity open.
        reportSceneResult(true);
    }

    @Override
    public void onBackPressed() {
        if (sceneDialog != null) {
            sceneDialog.onBack();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sceneDialog != null) {
            sceneDialog.release();
            sceneDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void reportSceneResult(boolean result) {
        if (sceneInfo != null) {
            SceneSchedulerManager.getInstance().notifyListeners(sceneInfo.sceneType, sceneInfo.sceneActionType, result);
        }
        if (!result) {
            finish();
        }
    }
}
