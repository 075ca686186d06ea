/*
 * Builds a full-screen handler by pairing a FullScreenScene with a style inside a
 * SceneFullScreenDelegate. It returns null unless the context and data are present and the action
 * type is 201.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.SceneFullScreenDelegate;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.SceneFullScreenHandler;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.style.SceneFullScreenStyleBase;

public class FullScreenSceneFactory {

    /**
     * 生产全屏场景
     */
    public static SceneFullScreenHandler createFullScreen(Context context, InfoShowSceneFullScreen full) {
        if (context != null && full != null) {
            SceneFullScreenStyleBase style = createFullScreenStyle(context, full);
            FullScreenScene scene = null;
            // Only action type 201 gets a scene object; any other value leaves scene null, and the
            // method then returns null.
            if (full.sceneActionType == 201) {
                scene = new FullScreenScene(context, full);
            }
            if (style != null && scene != null) {
                return new SceneFullScreenDelegate(context, scene, style);
            }
        }
        return null;
    }

    /**
     * 生产全屏图
     */
    private static SceneFullScreenStyleBase createFullScreenStyle(Context context, InfoShowSceneFullScreen full) {
        // All three branches build SceneFullScreenStyle02, so a fullScreenStyle of 0, 1, 2 or any
        // other value yields the same style.
        if (full.fullScreenStyle == 0 || full.fullScreenStyle == 1) {
            return new SceneFullScreenStyle02(context, full);
        } else if (full.fullScreenStyle == 2) {
            return new SceneFullScreenStyle02(context, full);
        } else {
            return new SceneFullScreenStyle02(context, full);
        }
    }

}
