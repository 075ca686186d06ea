/*
 * Notification factory that builds a LogNotificationScene for scene types 52 and 53; a null
 * context or scene yields null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.log.LogNotificationScene;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 日志通知栏场景创建工厂
 */

public class LogNotificationFactory implements NotificationFactory{

    /**
     * 创建
     */
    @Override
    public BaseNotificationScene createNotification(Context context, InfoShowSceneNotification scene) {
        if (context != null && scene != null) {
            return new LogNotificationScene(context, scene);
        }
        return null;
    }

    /**
     * 是否支持此类型场景
     */
    @Override
    public boolean supportsSceneType(int sceneType) {
        // Unlike the dialog factories, this one lists no variant with 100 added, so 152 and 153
        // are not matched.
        return sceneType == 52
               || sceneType == 53;
    }
}
