/*
 * Notification factory that wraps a scene in an UnlockNotificationScene for six scene types; a
 * null context or scene gives null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.unlock.UnlockNotificationScene;

/**
 * 解锁通知栏场景创建工厂
 */
public class UnlockNotificationFactory implements NotificationFactory{

    /**
     * 创建
     */
    @Override
    public BaseNotificationScene createNotification(Context context, InfoShowSceneNotification scene) {
        if (context != null && scene != null) {
            return new UnlockNotificationScene(context, scene);
        }
        return null;
    }

    /**
     * 是否支持此类型场景
     */
    @Override
    public boolean supportsSceneType(int sceneType) {
        // Accepts 1, 7 and 8 and each of them plus 100; any other value, such as 2 or 102, returns
        // false.
        return sceneType == 101
               || sceneType == 1
               || sceneType == 107
               || sceneType == 7
               || sceneType == 108
               || sceneType == 8;
    }
}
