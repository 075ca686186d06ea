/*
 * Posts a notification whenever this receiver gets a broadcast, with a title and text chosen at
 * random from parallel arrays supplied by ConfigFlurry. Tapping the notification opens
 * FirstActivity on top of its declared parent stack, through a PendingIntent built by
 * TaskStackBuilder. On Android O and later the builder is tied to a fixed channel id, and that
 * channel is created before notify is called. Every failure inside onReceive is caught and
 * printed, so when something goes wrong no notification appears and the broadcast is otherwise
 * ignored.
 */
package com.dalnovan.filemanager.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dalnovan.filemanager.ConfigFlurry;
import com.dalnovan.filemanager.FirstActivity;
import com.dalnovan.filemanager.ToolsAll;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String LAST_ALARM = "lastAlarm";
    public static final String NAME = "com.commonsware.cwac.wakeful.WakefulIntentService";
    private static final String CHANNEL_ID = "com.appstudio.notificationDemo.channelId";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.e("AppStudio", "AlarmReceiver");

            Intent notificationIntent = new Intent(context, FirstActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(FirstActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent
            // and refresh its extras, instead of stacking up separate ones.
            PendingIntent intentTask =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            Notification.Builder builder = new Notification.Builder(context);
            Notification notification = null;
            Random random = new Random();
            // m indexes both the title array and the text array, so both must hold at least this
            // many entries. For example, a size of 5 gives m in 0..4. A size of 0 makes nextInt
            // throw, which the catch below absorbs.
            int m = random.nextInt(ConfigFlurry.getSizeListContentNotifi(context));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.setContentTitle(ConfigFlurry.getListContentNotifiTitle(context)[m])
                        .setContentText(ConfigFlurry.getListContentNotifiText(context)[m])
                        .setTicker("New Message Alert!")
                        .setSmallIcon(ToolsAll.getIdFromMimap(context, "ic_launcher"))
                        .setContentIntent(intentTask)
                        .build();

            }

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so calling
                // this on every alarm is fine.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 means each new alarm replaces the notification already shown rather
            // than adding another.
            notificationManager.notify(0, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("AppStudio AlarmReceiver Noti: Exception : " + ex.getMessage());
        }


    }
}
