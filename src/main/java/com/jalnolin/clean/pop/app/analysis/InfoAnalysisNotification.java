/*
 * Serializable data for the style-01 scene notification, carrying the same cut-down percent,
 * cut-down size and available size as the dialog variant.
 */
package com.jalnolin.clean.pop.app.analysis;

import com.jalnolin.clean.pop.app.scene.show.notification.style.SceneNotificationStyle01;

import java.io.Serializable;

public class InfoAnalysisNotification extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01 implements Serializable {
    public int cutDownPercent;
    public long cutDownSize;
    public long availableSize;
}
