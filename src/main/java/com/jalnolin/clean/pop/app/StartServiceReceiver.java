/*
 * Broadcast receiver that, unless ReceiverUtils reports blocking, launches startup tasks on a new
 * thread and then refreshes the SD card notification when that manager is enabled. When blocking
 * is reported, only a record is written. In limited mode the refresh is skipped until the
 * application reports ready, but the startup tasks have already been launched.
 */
package com.jalnolin.clean.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.BackgroundTasks;
import com.jalnolin.clean.util.ReceiverUtils;

import controlfile.SdcardNotificationManager;

import java.util.Random;

public class StartServiceReceiver extends BroadcastReceiver {

    private static final Random random = new Random();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (ReceiverUtils.isBlocked()) {
            ReceiverUtils.recordBlocked(context.getApplicationContext(), "f_rece_r");
            return;
        }
        // The tasks run on their own thread, so onReceive returns without waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackgroundTasks.runStartupTasks();
            }
        }).start();

        if (AppFlags.limitedMode && !FileExplorerApplication.getInstance().isReady()) {
            return;
        }

        "com.manager.action.PERFNOTIFY".equalsIgnoreCase(intent.getAction());

        ensureServiceRunning(context, intent);
    }

    private void ensureServiceRunning(Context context, Intent intent) {
        // A disabled notification manager makes the refresh a no-op.
        if (!SdcardNotificationManager.getInstance().isEnabled()) {
            return;
        }
        SdcardNotificationManager.getInstance().refresh();
    }
}
