package com.jalnolin.clean.pop.app.scene.show.notification.style;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Notification style 2: title and message beside the icon, no button.
 */
public class SceneNotificationStyle02 extends SceneNotificationStyle01 {

    public SceneNotificationStyle02(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scene_notification_style_02;
    }
}
