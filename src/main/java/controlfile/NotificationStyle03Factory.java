/*
 * Notification style factory that builds SceneNotificationStyle03 for scene type 3 and returns
 * null when the context or scene is null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.scene.show.notification.style.NotificationStyle;
import com.jalnolin.clean.pop.app.scene.show.notification.style.SceneNotificationStyle03;

/**
 * 3类型的通知栏样式场景创建工厂
 */
public class NotificationStyle03Factory implements NotificationStyleFactory {

    @Override
    public NotificationStyle createStyle(Context context, InfoShowSceneNotification scene) {
        if (context != null && scene != null) {
            return new SceneNotificationStyle03(context, scene);
        }
        return null;
    }

    @Override
    public boolean supportsSceneType(int sceneType) {
        // Matches exactly 3, the highest type among these style factories, so a type of 4 or more
        // finds no notification style here.
        return sceneType == 3;
    }

}
