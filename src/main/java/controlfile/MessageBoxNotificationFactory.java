/*
 * Notification factory that builds a MessageBoxNotificationScene for scene type 6 and returns null
 * when the context or scene is null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.messagebox.MessageBoxNotificationScene;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 消息盒子通知栏场景创建工厂
 */

public class MessageBoxNotificationFactory implements NotificationFactory{

    /**
     * 创建
     */
    @Override
    public BaseNotificationScene createNotification(Context context, InfoShowSceneNotification scene) {
        if (context != null && scene != null) {
            return new MessageBoxNotificationScene(context, scene);
        }
        return null;
    }

    /**
     * 是否支持此类型场景
     */
    @Override
    public boolean supportsSceneType(int sceneType) {
        // Only 6 matches, and no other factory here claims 6, so this is the only one among them
        // that serves that type.
        return sceneType == 6;
    }
}
