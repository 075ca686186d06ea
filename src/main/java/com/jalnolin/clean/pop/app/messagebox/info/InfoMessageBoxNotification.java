package com.jalnolin.clean.pop.app.messagebox.info;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

import java.io.Serializable;

/**
 * The "new message" notification: its images and the page it opens (empty url: the message box).
 */
public class InfoMessageBoxNotification extends InfoShowSceneNotification implements Serializable {
    public String bgImg;
    public String bigImg;
    public String url;
}
