package com.jalnolin.clean.pop.app.scene.info.show;

import java.io.Serializable;

/**
 * A scene shown as a dialog; dialogStyle picks the style factory (1 to 4).
 */
public class InfoShowSceneDialog extends InfoShowScene implements Serializable {
    public int dialogStyle;

    @Override
    public void copy(InfoShowScene other) {
        super.copy(other);
        if (other instanceof InfoShowSceneDialog) {
            dialogStyle = ((InfoShowSceneDialog) other).dialogStyle;
        }
    }
}
