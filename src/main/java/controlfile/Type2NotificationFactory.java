/*
 * Notification factory that builds a NotificationScene for scene type 2 and returns null when the
 * context or entry is null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 2类型的通知栏场景创建工厂
 */
public class Type2NotificationFactory implements NotificationFactory {

    @Override
    public BaseNotificationScene createNotification(Context context, InfoShowSceneNotification entry) {
        if (context != null && entry != null) {
            return new NotificationScene(context, entry);
        }
        return null;
    }

    @Override
    public boolean supportsSceneType(int sceneType) {
        // NotificationStyle02Factory matches the same value.
        return sceneType == 2;
    }

}
