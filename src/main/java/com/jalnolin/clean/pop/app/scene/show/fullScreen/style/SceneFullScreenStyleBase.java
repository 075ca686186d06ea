/*
 * Shared base for full-screen styles. It stores the context and the scene info, refuses to show
 * when the info is null, and gives an empty release for styles with nothing to free.
 */
package com.jalnolin.clean.pop.app.scene.show.fullScreen.style;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneFullScreen;

public abstract class SceneFullScreenStyleBase implements SceneFullScreenStyle {
    protected Context context;
    protected InfoShowSceneFullScreen info;

    public SceneFullScreenStyleBase(Context context, InfoShowSceneFullScreen info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public boolean canShow() {
        if (info == null) {
            return false;
        }

        return true;
    }

    // release
    @Override
    public void release() {

    }
}
