/*
 * Handles dismissal of an analysis notification. It reads the path stored under
 * RemnantAnalyzer.EXTRA_KEY, logs the cancel and passes the path to the RemnantAnalyzer singleton.
 */
package com.jalnolin.clean.pop.app.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnolin.clean.util.Logger;

public class AnalysisNotificationDeletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null when the extra is missing, so onNotificationCanceled can
        // receive null.
        String path = intent.getStringExtra(RemnantAnalyzer.EXTRA_KEY);
        Logger.log("Notification canceled!");
        RemnantAnalyzer.getInstance().onNotificationCanceled(path);
    }
}
