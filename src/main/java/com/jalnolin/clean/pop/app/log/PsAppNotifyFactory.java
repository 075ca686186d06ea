/*
 * Creates a PsAppNotification for notifications of style 54, the only style it supports. It
 * returns null when the context or the notification is null, so callers must check the result.
 */
package com.jalnolin.clean.pop.app.log;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

import controlfile.NotificationFactory;
import controlfile.BaseNotificationScene;

/**
 * 创建样式54的修图app通知
 */

public class PsAppNotifyFactory implements NotificationFactory {

    @Override
    public BaseNotificationScene createNotification(Context context, InfoShowSceneNotification notification) {
        if (context != null && notification != null) {
            return new PsAppNotification(context, notification);
        }
        return null;
    }

    @Override
    public boolean supportsSceneType(int style) {
        return style == 54;
    }

}
