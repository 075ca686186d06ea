/*
 * Posts a system notification for one notification scene and tracks what happens to it. bind
 * stores the scene and style, showNotification asks the style for views and posts them, and a
 * broadcast receiver, registered on first post, turns a click or a dismissal into onClick or
 * release. Each outcome is reported to SceneSchedulerManager listeners as available or not.
 * release cancels the notification, unregisters the receiver and drops a non-application context.
 */
package controlfile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.scene.show.notification.style.NotificationStyle;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

public class NotificationSceneController {

    /**
     * Created on first post in initialize; while it is non-null, release cancels the notification
     * with the scene's id.
     */
    protected NotificationManager notificationManager;

    protected BaseNotificationScene scene;

    protected Context context;

    protected int sceneType;

    protected int sceneActionType;

    protected NotificationStyle style;

    protected ActionReceiver receiver;

    /**
     * 构造函数
     */
    public NotificationSceneController(Context context, BaseNotificationScene scene, NotificationStyle style) {
        bind(context, scene, style);
    }

    /**
     * 绑定
     */
    public void bind(Context context, BaseNotificationScene scene, NotificationStyle style) {
        // Clears any earlier binding first, cancelling with the old scene's id; scene must not be
        // null, because its type values are read right away.
        release();
        this.context = context;
        this.scene = scene;
        this.style = style;
        this.sceneType = this.scene.getSceneType();
        this.sceneActionType = this.scene.getSceneActionType();
    }

    /**
     * 显示通知栏
     */
    public void showNotification() {
        if (style != null && scene != null) {
            // Both type values must be positive, so a scene that reports 0 for missing data is
            // never shown and listeners hear false instead.
            if (sceneType > 0 && sceneActionType > 0 && scene.hasScene() && style.canShow()) {
                style.show(new NotificationStyle.StyleCallback() {
                    @Override
                    public void onResult(NotificationStyle.NotificationStyleResult result) {
                        // A null result or a cancel means nothing was posted, so listeners are
                        // told the scene is unavailable.
                        if (result == null) {
                            updateState(false);
                        } else {
                            NotificationSceneController.this.postNotification(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        NotificationSceneController.this.updateState(false);
                    }
                });
                return;
            }
        }
        updateState(false);
    }

    /**
     * 释放
     */
    public void release() {
        try {
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notificationManager != null) {
            notificationManager.cancel(scene.getNotificationId());
            notificationManager = null;
        }
        // Only a FileExplorerApplication context survives release; any other context is set to
        // null, so posting again needs a fresh bind.
        if (context != null && !(context instanceof FileExplorerApplication)) {
            context = null;
        }
    }

    /**
     * 单击
     */
    protected void onClick() {
        // The scene reacts first, then release removes the notification and the receiver, so later
        // broadcasts for this click action reach nothing.
        scene.onClick();
        release();
    }

    /**
     * 通知发出后
     */
    protected void onPosted() {
        // Runs only after notify, reporting true to listeners and then calling the scene's
        // onDelete hook.
        updateState(true);
        scene.onDelete();
    }

    /**
     * 更新状态
     */
    protected void updateState(boolean available) {
        SceneSchedulerManager.getInstance().notifyListeners(sceneType, sceneActionType, available);
    }

    /**
     * 创建点击通知栏intent
     */
    protected Intent createClickIntent() {
        Intent intent = new Intent();
        intent.setAction(clickAction());
        return intent;
    }

    /**
     * 创建删除通知栏intent
     */
    protected Intent createDeleteIntent() {
        Intent intent = new Intent();
        intent.setAction(deleteAction());
        return intent;
    }

    /**
     * 显示通知
     */
    private void postNotification(NotificationStyle.NotificationStyleResult result) {
        initialize();

        notificationManager.cancel(scene.getNotificationId());

        // Request codes come from the low 32 bits of the current time, and FLAG_CANCEL_CURRENT
        // replaces any matching pending intent, so each post carries fresh click and delete
        // intents.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.fex)
                .setContent(result.content)
                .setDeleteIntent(PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), createDeleteIntent(), PendingIntent.FLAG_CANCEL_CURRENT));

        // Vibration raises the priority to high; a big view below raises it to max, and since that
        // call comes later it wins when both apply.
        if (result.vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        builder.setContentIntent(PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), createClickIntent(), PendingIntent.FLAG_CANCEL_CURRENT));

        if (result.bigContent != null) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        Notification notification = builder.build();

        // The big view is set on the built notification, and only on API 16 or later; older
        // releases get just the normal content.
        if (Build.VERSION.SDK_INT >= 16) { // For android 4.1 or above
            if (result.bigContent != null) {
                notification.bigContentView = result.bigContent;
            }
        }

        notificationManager.notify(scene.getNotificationId(), notification);

        onPosted();
    }

    /**
     * 初始化通知栏管理器
     */
    private void initialize() {
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (receiver == null) {
                receiver = new ActionReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(clickAction());
                filter.addAction(deleteAction());
                context.registerReceiver(receiver, filter);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 获取当前点击行为
     */
    private String clickAction() {
        // The action ends in the notification id, so with the default id 1988 it ends in .1988;
        // the receiver filter and the click intent both call this method, which keeps them
        // matching.
        return "com.jalnolin.clean.pop.app.scene.click.intent." + scene.getNotificationId();
    }

    /**
     * 获取当前删除行为
     */
    private String deleteAction() {
        return "com.jalnolin.clean.pop.app.scene.delete.intent." + scene.getNotificationId();
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A click runs onClick, which also releases; a delete only releases, cancelling and
            // unregistering without calling the scene.
            if (clickAction().equals(intent.getAction())) {
                Logger.d("=========click==" + NotificationSceneController.this.toString());
                onClick();
            } else if (deleteAction().equals(intent.getAction())) {
                Logger.d("=========delete==" + NotificationSceneController.this.toString());
                release();
            }
        }
    }
}
