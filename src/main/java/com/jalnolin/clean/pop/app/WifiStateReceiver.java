/*
 * Reacts to Wi-Fi network-state broadcasts that report a connected state. It waits 200 ms, then
 * checks in turn each of four card types whose backup AdUnlockStore reports as enabled. For each
 * such type, it asks AutoBackupManager to schedule that type's task again if the task is held in
 * state 14 with error code 9.
 */
package com.jalnolin.clean.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.util.AsyncUtils;

import controlfile.AutoBackupManager;
import controlfile.TaskError;

public class WifiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so registering this receiver for more actions has no effect
        // unless this check changes.
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) return;
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
            onWifiConnected();
        }
    }

    private void onWifiConnected() {
        scheduleRecheck();
    }

    private void scheduleRecheck() {
        // The recheck runs later through AsyncUtils rather than inside onReceive, so the broadcast
        // returns before any AutoBackupManager work starts.
        AsyncUtils.postDelayed(this::recheckScenes, 200);
    }

    private void recheckScenes() {
        AdUnlockStore store = AdUnlockStore.getInstance();
        // Types are checked in the order 4, 1, 3, 2, and each enabled type is handled on its own,
        // so several tasks can be rescheduled in one pass.
        if (store.isBackupEnabledForType4()) {
            restoreCardState(4);
        }
        if (store.isBackupEnabledForType1()) {
            restoreCardState(1);
        }
        if (store.isBackupEnabledForType3()) {
            restoreCardState(3);
        }
        if (store.isBackupEnabledForType2()) {
            restoreCardState(2);
        }
    }

    // Resumes a task only when it is in state 14 and its last error code is 9.
    private void restoreCardState(int cardType) {
        int state = AutoBackupManager.getInstance().getState(cardType);
        if (state == 14) {
            TaskError taskInfo = AutoBackupManager.getInstance().getTaskInfo(cardType);
            if (taskInfo != null && taskInfo.code == 9) {
                AutoBackupManager.getInstance().scheduleTask(cardType, true);
            }
        }
    }
}
