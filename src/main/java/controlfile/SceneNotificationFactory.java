/*
 * Builds notification style 04 for a scene and claims support only for style type 4. createStyle
 * returns null when the context or scene is missing. Otherwise it always builds the same style.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.scene.show.notification.style.NotificationStyle;
import com.jalnolin.clean.pop.app.scene.show.notification.style.SceneNotificationStyle04;

/**
 * 通知风格工厂
 */
public class SceneNotificationFactory implements NotificationStyleFactory {

    @Override
    public NotificationStyle createStyle(Context context, InfoShowSceneNotification sceneAction) {
        if (context == null || sceneAction == null) {
            return null;
        }
        return new SceneNotificationStyle04(context, sceneAction);
    }


    @Override
    public boolean supportsSceneType(int styleType) {
        return styleType == 4;
    }

}
