package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * New-file guide notifications of the charging triggers (4 power connected, 5 low battery); they
 * behave like the file-found guide notification (type 2).
 */
public class ExtraNotificationFactory implements NotificationFactory {

    @Override
    public BaseNotificationScene createNotification(Context context, InfoShowSceneNotification scene) {
        if (context == null || scene == null) {
            return null;
        }
        return new NotificationScene(context, scene);
    }

    @Override
    public boolean supportsSceneType(int sceneType) {
        return sceneType == 4 || sceneType == 5;
    }
}
