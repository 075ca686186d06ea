/*
 * Posts a single notification on its own channel, built from two string resources. Every call uses
 * the same notification id, so a new reminder replaces the one showing instead of stacking. A tap
 * fires the app's launch intent; if the package manager returns no launch intent, the notification
 * is still shown, just without a tap action.
 */
package controlfile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Posts the app's plain notifications (purchase reminders): a title and a text; a tap opens the
 * app.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "app_messages";
    private static final int NOTIFICATION_ID = 0x1a9;

    public static void showNotification(Context context, int titleRes, int textRes) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists is allowed and keeps that channel's
            // importance, so this call can run on every post.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_IMMUTABLE is only added from API 23 on; UPDATE_CURRENT makes the fixed request code
        // reuse the pending intent with the latest intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent content = open != null ? PendingIntent.getActivity(context, NOTIFICATION_ID, open, flags) : null;
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(titleRes))
                .setContentText(context.getString(textRes))
                .setAutoCancel(true);
        if (content != null) {
            b.setContentIntent(content);
        }
        nm.notify(NOTIFICATION_ID, b.build());
    }
}
