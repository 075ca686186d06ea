/*
 * Shows one ongoing, non-dismissable cast notification built from a custom RemoteViews layout.
 * Tapping it starts FileExplorerActivity with the DLNA device page action. The layout resource id
 * doubles as the notification id and is remembered in notificationId, so that restoreNotification
 * can cancel it; cancelNotification resets the id to -1. The constructor registers a receiver for
 * the DLNA_NOTIFY broadcast on the application context. That receiver cancels a stale notification
 * and opens the device page, or it routes a tap on the current notification into the foreground
 * explorer.
 */
package controlfile;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;

import com.jalnolin.clean.dlna.DlnaManager;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.concurrent.atomic.AtomicInteger;

public class DlnaNotificationManager {
    private static volatile DlnaNotificationManager instance;
    private static AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * -1 means no cast notification is currently recorded.
     */
    private int notificationId = -1;
    private NotificationManager notificationManager;
    private NotifyReceiver receiver;

    private DlnaNotificationManager() {
        notificationManager =
                (NotificationManager) FileExplorerApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        registerReceiver();
    }

    /**
     * Double-checked locking on a volatile field. It creates a single instance, so the receiver is
     * registered only once per process.
     */
    public static DlnaNotificationManager getInstance() {
        if (instance == null) {
            synchronized (DlnaNotificationManager.class) {
                if (instance == null) {
                    instance = new DlnaNotificationManager();
                }
            }
        }
        return instance;
    }

    public void showCastingNotice() {
        String txtTip = FileExplorerApplication.getInstance().getString(R.string.find_device_desc_title);
        showNotification(txtTip);
    }

    /**
     * Does nothing when no device is current. Otherwise the title text is followed by a space and
     * the device's friendly name.
     */
    public void showDeviceNotice() {
        DlnaDevice currDevice = DlnaManager.getInstance().getCurrentDevice();
        if (currDevice == null) {
            return;
        }
        //设备名字
        String txtTip = FileExplorerApplication.getInstance().getString(R.string.find_device_desc_title) + " "+ currDevice.getFriendlyName();
        showNotification(txtTip);
    }

    private void showNotification(String txtTip) {

        Context applicationCtx = FileExplorerApplication.getInstance();
        // A fixed id is used, so each call replaces the same notification instead of adding
        // another.
        int contentIntentId = R.layout.dlna_notification_style;
        //记录
        notificationId = contentIntentId;
        RemoteViews contentView = new RemoteViews(applicationCtx.getPackageName(), R.layout.dlna_notification_style);
        contentView.setTextViewText(R.id.dlna_notifi_txt_title, txtTip);
        // The arrow is shown and the button is hidden. The button's label is still set below,
        // though it stays invisible.
        contentView.setViewVisibility(R.id.dlna_notifi_arrow_iv, View.VISIBLE);
        contentView.setViewVisibility(R.id.dlna_notifi_btn, View.GONE);
        //desc
        contentView.setTextViewText(R.id.dlna_notifi_txt_desc,  applicationCtx.getString(R.string.action_remote_play_to));
        contentView.setTextViewText(R.id.dlna_notifi_btn, applicationCtx.getString(R.string.scene_power_change_n_btn));
        contentView.setImageViewResource(R.id.dlna_notifi_img, R.drawable.icon_nt_cast);

        PendingIntent contentIntent = createContentIntent(applicationCtx, contentIntentId);

        // Ongoing and not auto-cancelled, so the notification stays until restoreNotification
        // cancels it.
        Notification notify = NotificationBuilders.from(FileExplorerApplication.getInstance()).createBuilder(NotificationBuilders.CHANNEL_OTHER)
                .setSmallIcon(R.drawable.logo_estrongs).setContentIntent(contentIntent).setShowWhen(false).setCustomContentView(contentView)
                .setAutoCancel(false).setOngoing(true).build();
        notificationManager.notify(contentIntentId, notify);

    }

    public void restoreNotification() {
        if (notificationId != -1) {
            cancelNotification(notificationId);
        }
    }

    /**
     * The notification id travels as an extra. Request code 0 with FLAG_UPDATE_CURRENT makes a
     * later call reuse the same PendingIntent and replace its extras.
     */
    public PendingIntent createContentIntent(Context context, int notificationId) {
        Intent intent = new Intent();
        intent.putExtra("dlna_notification_id_key", notificationId);
        intent.setClass(context, FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.jalnolin.clean.pop.action.OPEN_DLNA_DEVICE_PAGE");
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The recorded id is cleared only when the cancelled id is the one recorded, so cancelling a
     * stale id keeps the current one tracked.
     */
    private void cancelNotification(int mNotificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(mNotificationId);
            if (notificationId == mNotificationId) {
                notificationId = -1;
            }
        }
    }

    /**
     * Same target and action as the content intent but with no id extra. It is started from the
     * application context, hence NEW_TASK.
     */
    private void openDevicePage() {
        Intent intent = new Intent(FileExplorerApplication.getInstance(), FileExplorerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.jalnolin.clean.pop.action.OPEN_DLNA_DEVICE_PAGE");
        FileExplorerApplication.getInstance().startActivity(intent);
    }

    private void registerReceiver() {
        if (receiver == null) {
            receiver = new NotifyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.jalnolin.clean.pop.intent.DLNA_NOTIFY");
            FileExplorerApplication.getInstance().registerReceiver(receiver, filter);
        }
    }

    private class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the id extra reads -1 and is ignored.
            if (intent != null) {
                int id = intent.getIntExtra("dlna_notification_id_key", -1);
                if (id == -1) {
                    return;
                }
                if ("com.jalnolin.clean.pop.intent.DLNA_NOTIFY".equals(intent.getAction())) {
                    if (id != notificationId) {
                        cancelNotification(id);
                        openDevicePage();
                        StatisticsManager.getInstance().reportEvent("cast_noti_click");
                    } else {
                        // 点击当前的投屏通知
                        if (FileExplorerApplication.getInstance().isAppForeground()) {
                            Activity activity = FileExplorerActivity.getCurrentActivity();
                            if (activity instanceof FileExplorerActivity) {
                                ((FileExplorerActivity) activity).openPath("dlna_device://");
                            } else {
                                openDevicePage();
                            }
                        } else {
                            openDevicePage();
                        }
                    }
                }
            }
        }
    }
}
