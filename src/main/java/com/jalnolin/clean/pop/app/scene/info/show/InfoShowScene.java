package com.jalnolin.clean.pop.app.scene.info.show;

import java.io.Serializable;

/**
 * What a scene shows: its scene and action types, the style name from the config and the texts.
 * Sent to the scene activities as an Intent extra.
 */
public class InfoShowScene implements Serializable {
    public int sceneType;
    public int sceneActionType;
    public String style;
    public String title;
    public String msg;
    public String btn;
    public String icon;
    public int iconId;

    /**
     * Takes over the shared fields of another scene; a null scene changes nothing.
     */
    public void copy(InfoShowScene other) {
        if (other == null) {
            return;
        }
        sceneType = other.sceneType;
        sceneActionType = other.sceneActionType;
        style = other.style;
        title = other.title;
        msg = other.msg;
        btn = other.btn;
        icon = other.icon;
        iconId = other.iconId;
    }
}
