package com.dalnovan.filemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dalnovan.filemanager.alarm.AlarmReceiver;

import java.util.Calendar;

/**
 * The launcher: schedules the daily notification when the remote config turned it on, then hands
 * over to the ad start flow, which moves on to the splash.
 */
public class FirstActivity extends Activity {
    /** Key the ad SDK is initialised with. */
    static final String AD_KEY = "file_manager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduleDailyNotification(this);
        UnitFile.start(this, AD_KEY);
    }

    /**
     * Repeats AlarmReceiver once a day at the configured hour and minute while the config says the
     * notification is on; cancels it otherwise.
     */
    static void scheduleDailyNotification(Activity activity) {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pi = PendingIntent.getBroadcast(activity, 0, new Intent(activity, AlarmReceiver.class), flags);
        if (!ConfigFlurry.isOpenNotifi(activity)) {
            am.cancel(pi);
            return;
        }
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, ConfigFlurry.getHour(activity));
        at.set(Calendar.MINUTE, ConfigFlurry.getMinute(activity));
        at.set(Calendar.SECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }
}
