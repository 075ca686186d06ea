/*
 * Starts a scene round each time the system reports that power was connected. It uses a receiver
 * registered on the application context in onRegister. Unlike the other event schedulers here, it
 * puts no extras into the scenes.
 */
package controlfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.Logger;

public class PowerConnectedScheduler extends SceneScheduler {

    /**
     * The receiver is built with the scheduler, but broadcasts only arrive after onRegister
     * registers it.
     */
    private PowerConnectedReceiver powerReceiver = new PowerConnectedReceiver();

    /**
     * 默认优先级
     */
    public PowerConnectedScheduler(int type) {
        super(type);
    }

    @Override
    public void onRegister() {
        super.onRegister();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        FileExplorerApplication.getAppContext().registerReceiver(powerReceiver, filter);
    }

    private class PowerConnectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("========PowerChange");
            // start still applies the running check, the empty-list check and the daily cap.
            start();
        }
    }

}
