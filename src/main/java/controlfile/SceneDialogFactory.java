/*
 * Creates dialog scenes: action type 0 builds a composite of the unlock scene and the unlock
 * style, and any other action type is passed to the DialogSceneManager singleton.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.CompositeSceneDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.SceneDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.UnlockDialogStyle;
import com.jalnolin.clean.pop.app.unlock.UnlockDialogScene;

/**
 * 对话框场景生产类
 */
public class SceneDialogFactory {

    /**
     * 生产弹窗场景
     */
    public static SceneDialog createDialog(Context context, InfoShowSceneDialog scene) {
        if (context != null && scene != null) {
            // Both parts of the composite are built from the same scene data, and the scene type
            // plays no part in this branch.
            if (scene.sceneActionType == 0) { // 组合场景
                return new CompositeSceneDialog(context, new UnlockDialogScene(context, scene), new UnlockDialogStyle(context, scene));
            } else {
                return DialogSceneManager.getInstance().createDialogScene(context, scene);
            }
        }
        return null;
    }

}
