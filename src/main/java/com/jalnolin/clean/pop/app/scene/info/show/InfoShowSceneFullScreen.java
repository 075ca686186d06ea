package com.jalnolin.clean.pop.app.scene.info.show;

import java.io.Serializable;

/**
 * A scene shown as a full-screen page; fullScreenStyle picks the style, feature names the feature
 * it promotes (for the statistics).
 */
public class InfoShowSceneFullScreen extends InfoShowScene implements Serializable {
    public int fullScreenStyle;
    public String feature;

    @Override
    public void copy(InfoShowScene other) {
        super.copy(other);
        if (other instanceof InfoShowSceneFullScreen) {
            fullScreenStyle = ((InfoShowSceneFullScreen) other).fullScreenStyle;
            feature = ((InfoShowSceneFullScreen) other).feature;
        }
    }
}
