package com.jalnolin.clean.pop.app.scene.show.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * A scene dialog shown inside SceneDialogActivity: canShow is checked before show, release is
 * called when the activity is destroyed and onBack on a back press.
 */
public abstract class SceneDialog {

    protected Context context;

    public SceneDialog(Context context) {
        this.context = context;
    }

    public abstract boolean canShow();

    public abstract void show();

    public abstract void release();

    public void onBack() {
    }

    /**
     * Closes the hosting activity, when the dialog lives in one.
     */
    protected void close() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
