package com.jalnolin.clean.pop.app.unlock;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * The notification of an unlock scene, under the name the notification factory uses.
 */
public class UnlockNotificationScene extends UnlockNotificationView {
    public UnlockNotificationScene(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }
}
