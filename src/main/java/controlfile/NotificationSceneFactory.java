/*
 * Creates a notification controller through the NotificationSceneManager singleton, but only for a
 * non-null context and a scene whose action type is not 0; otherwise it returns null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 通知栏场景类控制工厂
 */
public class NotificationSceneFactory {

    /**
     * 创建通知栏场景
     */
    public static NotificationSceneController createNotification(Context context, InfoShowSceneNotification scene) {
        if (context != null && scene != null && scene.sceneActionType != 0) {
            return NotificationSceneManager.getInstance().createNotificationScene(context, scene);
        }
        return null;
    }

}
