package com.jalnolin.clean.pop.app.scene.show.dialog.style;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * Name under which some styles extend {@link SceneDialogStyleBase}; the two are one kind.
 */
public abstract class BaseDialogStyle extends SceneDialogStyleBase {
    public BaseDialogStyle(Context context, InfoShowSceneDialog info) {
        super(context, info);
    }
}
