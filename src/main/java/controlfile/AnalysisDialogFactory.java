/*
 * Dialog factory that builds an AnalysisDialogScene controller for scene types 151 and 51; a null
 * context or scene gives null instead of a controller, so callers have to check the result.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.analysis.AnalysisDialogScene;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * 分析场景窗口控制类工厂
 */
public class AnalysisDialogFactory implements DialogFactory {

    /**
     * 创建
     */
    @Override
    public SceneView createController(Context context, InfoShowSceneDialog scene) {
        if (context != null && scene != null) {
            return new AnalysisDialogScene(context, scene);
        }
        return null;
    }

    /**
     * 是否支持此类型场景
     */
    @Override
    public boolean supportsSceneType(int sceneType) {
        return sceneType == 151 || sceneType == 51;
    }
}
