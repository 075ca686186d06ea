/*
 * Style factory that builds SceneDialogStyle03 for scene type 3 and returns null if the context or
 * scene is null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyle03;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyleBase;

/**
 * 样式 3
 */
public class DialogStyle03Factory implements DialogStyleFactory {

    /**
     * 创建窗口样式
     */
    @Override
    public SceneDialogStyleBase createStyle(Context context, InfoShowSceneDialog scene) {
        if (context != null && scene != null) {
            return new SceneDialogStyle03(context, scene);
        }
        return null;
    }

    /**
     * 是否支持此类型场景
     */
    @Override
    public boolean supportsSceneType(int sceneType) {
        // Matches exactly 3; a type of 5 or more finds no match among the four style factories.
        return sceneType == 3;
    }
}
