package com.jalnolin.clean.pop.app.log;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * The notification of the logger landing-page scenes 52 and 53, as LogNotificationFactory makes
 * it: click opens the log, dismiss resets the summed size.
 */
public class LogNotificationScene extends LandingPageSceneAction {
    public LogNotificationScene(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }
}
