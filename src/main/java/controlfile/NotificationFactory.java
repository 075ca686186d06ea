package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 通知栏场景的工厂类
 */
public interface NotificationFactory {

    /**
     * 创建通知栏
     */
    BaseNotificationScene createNotification(Context context, InfoShowSceneNotification scene);

    /**
     * 是否支持此类型通知栏
     */
    boolean supportsSceneType(int sceneType);

}
