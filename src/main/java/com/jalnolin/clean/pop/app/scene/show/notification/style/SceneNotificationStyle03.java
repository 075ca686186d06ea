package com.jalnolin.clean.pop.app.scene.show.notification.style;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * Notification style 3: the style-1 content, also used as the expanded view.
 */
public class SceneNotificationStyle03 extends SceneNotificationStyle01 {

    public SceneNotificationStyle03(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }

    @Override
    protected boolean hasBigContent() {
        return true;
    }
}
