/*
 * Notification factory that wraps a scene in an AnalysisNotificationScene. It claims only type 51,
 * while AnalysisDialogFactory also takes 151; a null context or scene gives a null result.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.analysis.AnalysisNotificationScene;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 分析通知场景创建工厂
 */

public class AnalysisNotificationFactory implements NotificationFactory{

    /**
     * 创建
     */
    @Override
    public BaseNotificationScene createNotification(Context context, InfoShowSceneNotification scene) {
        if (context != null && scene != null) {
            return new AnalysisNotificationScene(context, scene);
        }
        return null;
    }

    /**
     * 是否支持此类型场景
     */
    @Override
    public boolean supportsSceneType(int sceneType) {
        return sceneType == 51;
    }
}
