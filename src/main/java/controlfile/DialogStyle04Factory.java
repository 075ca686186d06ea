/*
 * Style factory that builds UnlockDialogStyle for scene type 4 and returns null if the context or
 * scene is null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyleBase;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.UnlockDialogStyle;

/**
 * 样式 4
 */
public class DialogStyle04Factory implements DialogStyleFactory {

    /**
     * 创建窗口样式
     */
    @Override
    public SceneDialogStyleBase createStyle(Context context, InfoShowSceneDialog scene) {
        if (context != null && scene != null) {
            return new UnlockDialogStyle(context, scene);
        }
        return null;
    }

    /**
     * 是否支持此类型场景
     */
    @Override
    public boolean supportsSceneType(int sceneType) {
        // Matches exactly 4; SceneDialogFactory builds this same UnlockDialogStyle directly for
        // composite scenes, without going through this factory.
        return sceneType == 4;
    }
}
