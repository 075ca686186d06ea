package com.jalnolin.clean.pop.app.scene.show.notification.style;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Notification style 2: title (and message, if any) beside the icon, no button. Its user, the
 * message-box "new message" notification, gives a title only.
 */
public class SceneNotificationStyle02 extends SceneNotificationStyle01 {

    public SceneNotificationStyle02(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }

    @Override
    public boolean canShow() {
        return context != null && scene != null && !TextUtils.isEmpty(scene.title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scene_notification_style_02;
    }
}
