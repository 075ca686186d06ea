package com.jalnolin.clean.pop.app.log;

import com.jalnolin.clean.pop.app.scene.show.notification.style.SceneNotificationStyle01;

import java.io.Serializable;

/**
 * The logger landing-page notification (new-file sizes of apps or of unknown sources): the style-1
 * notification plus its button and message visibility, backgrounds, the highlighted size range
 * (start, end) and the colours of title, size and message.
 */
public class InfoLoggerLandingPageSceneNotification extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01
        implements Serializable {
    public int btnVisible;
    public int msgVisible;
    public int btnBackground;
    public int notificationBackground;
    public int start;
    public int end;
    public int titleColor;
    public int fileSizeColor;
    public int msgColor;
}
