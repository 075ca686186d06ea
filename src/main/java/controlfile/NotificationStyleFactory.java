package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.scene.show.notification.style.NotificationStyle;

/**
 * 通知栏UI样式创建工厂
 */
public interface NotificationStyleFactory {

    /**
     * 创建 NotificationStyle
     */
    NotificationStyle createStyle(Context context, InfoShowSceneNotification scene);

    /**
     * 是否支持此类型样式
     */
    boolean supportsSceneType(int sceneType);

}
