/*
 * Dialog factory that wraps a scene in a GuideDialogScene controller for scene type 102 or 2, and
 * returns null if the context or scene is null.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

public class ActionDialogFactory implements DialogFactory{
    @Override
    public SceneView createController(Context context, InfoShowSceneDialog scene) {
        if (context != null && scene != null) {
            return new GuideDialogScene(context, scene);
        }
        return null;
    }

    @Override
    public boolean supportsSceneType(int sceneType) {
        return sceneType == 102
                || sceneType == 2;
    }
}
