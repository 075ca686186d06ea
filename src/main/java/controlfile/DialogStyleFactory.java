package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyleBase;

/**
 * 场景UI样式生成工厂类
 */
public interface DialogStyleFactory {

    /**
     * 创建窗口样式
     */
    SceneDialogStyleBase createStyle(Context context, InfoShowSceneDialog scene);

    /**
     * 是否支持此类型场景
     */
    boolean supportsSceneType(int sceneType);

}
