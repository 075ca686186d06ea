package com.jalnolin.clean.pop.app.messagebox;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * The message-box notification under the name its factory uses (it is the MessageBoxScene).
 */
public class MessageBoxNotificationScene extends MessageBoxScene {
    public MessageBoxNotificationScene(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }
}
