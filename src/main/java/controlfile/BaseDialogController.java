/*
 * Base dialog controller that only stores the context and scene; bind, show and hide do nothing
 * until a subclass overrides them.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * 窗口操作控制类基类
 */
public class BaseDialogController implements SceneView {

    /**
     * 场景类
     */
    protected InfoShowSceneDialog dialog;

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 构造函数
     */
    public BaseDialogController(Context context, InfoShowSceneDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * 设置窗口关联的场景
     */
    @Override
    public void bind(SceneAction action) {

    }

    /**
     * 显示窗口
     */
    @Override
    public void show() {

    }

    /**
     * 隐藏窗口
     */
    @Override
    public void hide() {

    }

    /**
     * 判断是否有效
     */
    @Override
    public boolean isShown() {
        // Reports true whenever a scene was supplied, whether or not show has run, because the
        // base class keeps no visibility state.
        return dialog != null;
    }
}
