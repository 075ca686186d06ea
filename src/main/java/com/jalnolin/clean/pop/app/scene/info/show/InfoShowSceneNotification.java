package com.jalnolin.clean.pop.app.scene.info.show;

import java.io.Serializable;

/**
 * A scene shown as a notification; notificationStyle picks the style factory, isHeadUp asks for a
 * heads-up notification.
 */
public class InfoShowSceneNotification extends InfoShowScene implements Serializable {
    public int notificationStyle;
    public boolean isHeadUp;

    @Override
    public void copy(InfoShowScene other) {
        super.copy(other);
        if (other instanceof InfoShowSceneNotification) {
            notificationStyle = ((InfoShowSceneNotification) other).notificationStyle;
            isHeadUp = ((InfoShowSceneNotification) other).isHeadUp;
        }
    }
}
