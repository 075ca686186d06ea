package com.jalnolin.clean.pop.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnolin.clean.statistics.StatisticsManager;

public class ReportAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the self-scheduled alarm action is handled. Each alarm reports once and then arms
        // the next one, which forms a repeating chain.
        if ("alarm_receiver".equals(intent.getAction())) {
            StatisticsManager.getInstance().reportAlive();
            Intent alarmIntent = new Intent(context, ReportAliveReceiver.class);
            alarmIntent.setAction("alarm_receiver");
            PendingIntent fired = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE);
            if (fired != null) {
                fired.cancel();
            }
            scheduleAliveAlarm(context);
        }
    }

    public static void scheduleAliveAlarm(Context context) {
        Intent intent = new Intent(context, ReportAliveReceiver.class);
        intent.setAction("alarm_receiver");
        // With FLAG_NO_CREATE, a non-null result means a matching alarm intent already exists
        // and nothing new is scheduled.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                // 43200000 ms is 12 hours from now.
                // setExact needs API 19, so older devices use set. If a SecurityException is
                // thrown, no alarm is set and the chain ends.
                if (Build.VERSION.SDK_INT >= 19) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 43200000, sender);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 43200000, sender);
                }
            } catch (SecurityException unused) {
            }
        }
    }
}
