/*
 * Notification style factory that builds SceneNotificationStyle01 for scene type 1 and returns
 * null when the context or scene is null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.scene.show.notification.style.NotificationStyle;
import com.jalnolin.clean.pop.app.scene.show.notification.style.SceneNotificationStyle01;

/**
 * 1类型的通知栏样式场景创建工厂
 */
public class NotificationStyle01Factory implements NotificationStyleFactory {

    @Override
    public NotificationStyle createStyle(Context context, InfoShowSceneNotification scene) {
        if (context != null && scene != null) {
            return new SceneNotificationStyle01(context, scene);
        }
        return null;
    }

    @Override
    public boolean supportsSceneType(int sceneType) {
        // Matches exactly 1; the three notification style factories cover 1, 2 and 3 with no
        // overlap.
        return sceneType == 1;
    }

}
