package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * 窗口场景的工厂类
 */
public interface DialogFactory {

    /**
     * 创建
     */
    SceneView createController(Context context, InfoShowSceneDialog scene);

    /**
     * 是否支持此类型场景
     */
    boolean supportsSceneType(int sceneType);

}
