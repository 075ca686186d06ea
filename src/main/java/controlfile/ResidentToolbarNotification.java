/*
 * Posts a short-lived custom notification under id 1989 and cleans up after it. The constructor
 * registers a ToolbarReceiver for the click and delete actions. show posts the notification with
 * broadcast PendingIntents for both actions and schedules hide after 4000 ms. A click (via
 * dismiss), the timeout, or a delete broadcast unregisters and nulls the receiver and removes the
 * pending hide; click and timeout also cancel the notification. The context is released unless it
 * is the application instance.
 */
package controlfile;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

public class ResidentToolbarNotification {
    protected Context context;
    /**
     * Removed during cleanup so the timeout does not fire again after the receiver is gone.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ResidentToolbarNotification.this.hide();
        }
    };
    private NotificationManager notificationManager;
    private ToolbarReceiver receiver;

    private class ToolbarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A click runs the full hide, including the cancel; a delete means the notification
            // was already cleared, so only the receiver and the timer are released.
            if ("com.jalnolin.clean.pop.app.residenttoolbar.click.intent".equals(intent.getAction())) {
                dismiss();
            } else if ("com.jalnolin.clean.pop.app.residenttoolbar.delete.intent".equals(intent.getAction())) {
                try {
                    // unregisterReceiver throws for a receiver that is not registered, so receiver
                    // is nulled after unregistering and checked first.
                    if (ResidentToolbarNotification.this.context != null && receiver != null) {
                        ResidentToolbarNotification.this.context.unregisterReceiver(receiver);
                        // The application context lives for the whole process, so only other
                        // contexts are dropped.
                        if (!(ResidentToolbarNotification.this.context instanceof FileExplorerApplication)) {
                            ResidentToolbarNotification.this.context = null;
                        }
                    }
                    receiver = null;
                    StringUtils.getMainHandler().removeCallbacks(hideRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registration happens here, so each instance needs hide or a delete broadcast to unregister
     * its receiver.
     */
    public ResidentToolbarNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.receiver = new ToolbarReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.jalnolin.clean.pop.app.residenttoolbar.click.intent");
        intentfilter.addAction("com.jalnolin.clean.pop.app.residenttoolbar.delete.intent");
        this.context.registerReceiver(this.receiver, intentfilter);
    }

    public void show() {
        // Cancelling first replaces any earlier copy; FLAG_CANCEL_CURRENT likewise replaces
        // earlier PendingIntents with request code 1989.
        this.notificationManager.cancel(1989);
        Intent clickIntent = createClickIntent();
        PendingIntent contentIntent = PendingIntent.getBroadcast(this.context, 1989, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Public visibility lets the full custom content show on the lock screen.
        NotificationCompat.Builder builder = NotificationBuilders.from(FileExplorerApplication.getInstance()).newBuilder(NotificationBuilders.CHANNEL_GENERAL).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setSmallIcon(R.drawable.notification_eslogo).setCustomContentView(buildContentView());
        builder = builder.setAutoCancel(true).setDeleteIntent(PendingIntent.getBroadcast(this.context, 1989, createDeleteIntent(), PendingIntent.FLAG_CANCEL_CURRENT));
        builder.setContentIntent(contentIntent);
        this.notificationManager.notify(1989, builder.build());
        scheduleHide();
    }

    /**
     * Safe to call repeatedly: each step checks for null, and notificationManager is nulled after
     * its cancel, so a second call skips it.
     */
    private void hide() {
        try {
            if (!(this.context == null || this.receiver == null)) {
                this.context.unregisterReceiver(this.receiver);
                if (!(this.context instanceof FileExplorerApplication)) {
                    this.context = null;
                }
            }
            if (this.notificationManager != null) {
                this.notificationManager.cancel(1989);
                this.notificationManager = null;
            }
            this.receiver = null;
            StringUtils.getMainHandler().removeCallbacks(this.hideRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RemoteViews buildContentView() {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.unlock_notification);
        // Hides the layout's button, leaving the title, description and image.
        remoteViews.setInt(R.id.unlock_notifi_btn, "setVisibility", View.GONE);
        remoteViews.setTextViewText(R.id.unlock_notifi_txt_title, this.context.getString(R.string.resident_toolbar_enable_notification_title));
        remoteViews.setTextViewText(R.id.unlock_notifi_txt_desc, this.context.getString(R.string.resident_toolbar_enable_notification_desc));
        remoteViews.setImageViewResource(R.id.unlock_notifi_img, R.drawable.image_nt_space);
        return remoteViews;
    }

    private void dismiss() {
        hide();
    }

    private void scheduleHide() {
        StringUtils.getMainHandler().postDelayed(this.hideRunnable, 4000);
    }

    private Intent createClickIntent() {
        Intent intent = new Intent();
        intent.setAction("com.jalnolin.clean.pop.app.residenttoolbar.click.intent");
        return intent;
    }

    private Intent createDeleteIntent() {
        Intent intent = new Intent();
        intent.setAction("com.jalnolin.clean.pop.app.residenttoolbar.delete.intent");
        return intent;
    }
}
