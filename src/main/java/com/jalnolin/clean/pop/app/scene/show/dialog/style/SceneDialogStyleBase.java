package com.jalnolin.clean.pop.app.scene.show.dialog.style;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * Holds the context and the scene info of a dialog style. Subclasses should call
 * super.canShow() so that null info is rejected.
 */
public abstract class SceneDialogStyleBase implements DialogStyle {
    protected Context context;
    protected InfoShowSceneDialog info;

    public SceneDialogStyleBase(Context context, InfoShowSceneDialog info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public boolean canShow() {
        return info != null;
    }

    @Override
    public void release() {
    }
}
