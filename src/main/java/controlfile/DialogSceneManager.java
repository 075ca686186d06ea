/*
 * Builds a CompositeSceneDialog for a dialog scene by pairing a SceneView from the first action
 * factory that supports the scene's action type with a style from the first style factory that
 * supports its dialog style. The factories are registered once in the constructor of a lazily
 * created singleton, so registration order decides which factory wins when several support the
 * same type. A missing context or dialog, or no matching factory at either stage, yields null
 * rather than a partial dialog.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.CompositeSceneDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyleBase;

import java.util.ArrayList;
import java.util.List;

public class DialogSceneManager {

    private List<DialogFactory> actionCreators;
    private List<DialogStyleFactory> styleCreators;
    /**
     * Volatile so that a thread reading it after the unlocked check in getInstance sees a fully
     * built manager with its lists filled.
     */
    private static volatile DialogSceneManager instance = null;

    private DialogSceneManager() {
        actionCreators = new ArrayList<>();
        styleCreators = new ArrayList<>();
        registerActionCreators();
        registerStyleCreators();
    }

    public static DialogSceneManager getInstance() {
        if (instance == null) {
            synchronized (DialogSceneManager.class) {
                if (instance == null) {
                    instance = new DialogSceneManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the manager, so concurrent calls build dialogs one at a time. The style
     * lookup only runs once a view was found; for example, a dialog whose action type matches but
     * whose style no factory supports returns null, and the created view is dropped.
     */
    public synchronized CompositeSceneDialog createDialogScene(Context context, InfoShowSceneDialog dialog) {
        if (context == null || dialog == null) {
            return null;
        }
        SceneView sceneView = null;
        for (DialogFactory actionFactory : actionCreators) {
            if (actionFactory.supportsSceneType(dialog.sceneActionType)) {
                sceneView = actionFactory.createController(context, dialog);
                break;
            }
        }
        if (sceneView == null) {
            return null;
        }

        SceneDialogStyleBase style = null;
        for (DialogStyleFactory styleFactory : styleCreators) {
            if (styleFactory.supportsSceneType(dialog.dialogStyle)) {
                style = styleFactory.createStyle(context, dialog);
                break;
            }
        }

        if (style == null) {
            return null;
        }

        return new CompositeSceneDialog(context, sceneView, style);
    }

    /**
     * Order matters: the loop in createDialogScene stops at the first factory whose
     * supportsSceneType returns true.
     */
    private void registerActionCreators() {
        actionCreators.add(new AnalysisDialogFactory());
        actionCreators.add(new ActionDialogFactory());
        actionCreators.add(new UnlockDialogFactory());
    }

    private void registerStyleCreators() {
        styleCreators.add(new DialogStyle01Factory());
        styleCreators.add(new DialogStyle02Factory());
        styleCreators.add(new DialogStyle03Factory());
        styleCreators.add(new DialogStyle04Factory());
    }

}
