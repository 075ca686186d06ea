/*
 * Turns the system low-battery broadcast into a scene round. onRegister registers a receiver on
 * the application context. Each broadcast computes a battery percentage, stores it in every scene
 * as "battery", and then calls start.
 */
package controlfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.Logger;

public class LowBatteryScheduler extends SceneScheduler {

    /**
     * 默认优先级
     */
    public LowBatteryScheduler(int type) {
        super(type);
    }

    /**
     * The receiver is created with the scheduler and is only registered once onRegister runs.
     */
    private LowBatteryReceiver lowBatteryReceiver = new LowBatteryReceiver();

    @Override
    public void onRegister() {
        super.onRegister();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        FileExplorerApplication.getAppContext().registerReceiver(lowBatteryReceiver, filter);
    }

    private class LowBatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Percent of full, e.g. level 15 with scale 100 gives 15. Missing extras are read from
            // the sticky battery status, else give 0.
            Intent status = intent.hasExtra("level") ? intent : FileExplorerApplication.getAppContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // If the sticky query also returns nothing, the broadcast itself is used, so the
            // defaults below give a level of 0.
            if (status == null) {
                status = intent;
            }
            int level = status.getIntExtra("level", 0);
            int scale = status.getIntExtra("scale", 100);
            // Integer division truncates: level 7 with scale 40 gives 700 / 40 = 17.
            int battery = level * 100 / scale;
            Logger.d("========LowBattery " + battery);
            // Every scene gets the same value before start, so whichever scene the round chooses
            // can read it.
            for (SceneController scene : scenes) {
                scene.putExtra("battery", battery);
            }
            start();
        }
    }

}
