/*
 * Base notification scene holding the context, the scene data and a notification id;
 * NotificationSceneController reads the id and type values from it and calls its click and post
 * hooks.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 通知栏场景类
 */
public class BaseNotificationScene {

    /**
     * 通知栏id
     */
    protected int notificationId = 1988;

    /**
     * 场景类
     */
    protected InfoShowSceneNotification scene;

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 构造函数
     */
    public BaseNotificationScene(Context context, InfoShowSceneNotification scene) {
        this.context = context;
        this.scene = scene;
    }

    /**
     * 是否有效
     */
    public boolean hasScene() {
        return scene != null;
    }

    /**
     * 返回场景类型
     */
    public int getSceneType() {
        // Returns 0 without a scene, and NotificationSceneController shows nothing unless both
        // type values are above 0.
        return scene == null ? 0 : scene.sceneType;
    }

    /**
     * 返回场景行为类型
     */
    public int getSceneActionType() {
        return scene == null ? 0 : scene.sceneActionType;
    }

    /**
     * 返回notificationID
     */
    public int getNotificationId() {
        return notificationId;
    }

    /**
     * 单击事件
     */
    public void onClick() {

    }

    /**
     * 通知发出后的事件
     */
    public void onDelete() {

    }

}
