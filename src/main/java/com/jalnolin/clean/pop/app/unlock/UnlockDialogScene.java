package com.jalnolin.clean.pop.app.unlock;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * The dialog controller of an unlock scene, under the name the scene factories use.
 */
public class UnlockDialogScene extends UnlockDialogView {
    public UnlockDialogScene(Context context, InfoShowSceneDialog scene) {
        super(context, scene);
    }
}
