/*
 * Scene data for an unlock offer shown as a notification, holding the lock id and its origin.
 */
package com.jalnolin.clean.pop.app.unlock.info;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowScene;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

import java.io.Serializable;

/**
 * An unlock offer shown as a notification.
 */
public class InfoUnlockNotification extends InfoShowSceneNotification implements Serializable {
    public String lockId;
    public String from;

    @Override
    public void copy(InfoShowScene other) {
        // The base fields are always copied. lockId and from are copied only when the other scene
        // is also an InfoUnlockNotification.
        super.copy(other);
        if (other instanceof InfoUnlockNotification) {
            lockId = ((InfoUnlockNotification) other).lockId;
            from = ((InfoUnlockNotification) other).from;
        }
    }
}
