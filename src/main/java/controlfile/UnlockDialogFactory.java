/*
 * Dialog factory that builds an UnlockDialogScene controller for six scene types and returns null
 * when the context or scene is null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.unlock.UnlockDialogScene;

/**
 * 解锁场景窗口控制类工厂
 */
public class UnlockDialogFactory implements DialogFactory {

    /**
     * 创建
     */
    @Override
    public SceneView createController(Context context, InfoShowSceneDialog scene) {
        if (context != null && scene != null) {
            return new UnlockDialogScene(context, scene);
        }
        return null;
    }

    /**
     * 是否支持此类型场景
     */
    @Override
    public boolean supportsSceneType(int sceneType) {
        // Each type appears both with and without 100 added (101 and 1, 107 and 7, 108 and 8), the
        // same set that UnlockNotificationFactory accepts.
        return sceneType == 101
               || sceneType == 1
               || sceneType == 107
               || sceneType == 7
               || sceneType == 108
               || sceneType == 8
                ;
    }
}
