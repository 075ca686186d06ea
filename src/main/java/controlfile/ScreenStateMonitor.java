/*
 * Tracks screen state from system broadcasts. The constructor registers a receiver on the
 * application context for screen-on, screen-off and user-present. The receiver updates the
 * screenOn flag read by isScreenOn. On user-present it also calls
 * SceneSchedulerManager.finishScene(3).
 */
package controlfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.Logger;

public class ScreenStateMonitor {

    /**
     * Starts as true, so the screen counts as on before any broadcast arrives.
     */
    private boolean screenOn = true;
    private ScreenReceiver receiver;

    public ScreenStateMonitor() {
        receiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        FileExplorerApplication.getAppContext().registerReceiver(receiver, filter);
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // Screen-on only logs. screenOn stays false after a screen-off until the user-present
            // broadcast arrives, so a lit but still locked screen counts as off.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.e("sceneScreen", "开屏");

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Logger.e("sceneScreen", "锁屏");
                screenOn = false;

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁
                Logger.e("sceneScreen", "解锁");
                screenOn = true;

                SceneSchedulerManager.getInstance().finishScene(3);
            }
        }
    }
}
