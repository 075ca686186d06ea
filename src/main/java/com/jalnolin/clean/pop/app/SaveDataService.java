/*
 * Short-lived service that runs saveData each time it is bound or started, then stops itself three
 * seconds later. runSaveAndStop logs any exception from saveData and posts stopSelf in a finally
 * block, so the stop is scheduled even when saving fails. Binding returns no interface.
 */
package com.jalnolin.clean.pop.app;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jalnolin.clean.pop.esclasses.ESBaseService;

public class SaveDataService extends ESBaseService {

    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        runSaveAndStop();
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        runSaveAndStop();
        // Not sticky: if the process is killed, the system does not recreate the service just to
        // run it again.
        return START_NOT_STICKY;
    }

    private void runSaveAndStop() {
        // A new Handler is created on each call and posts to the calling thread's looper, which is
        // the main thread for these service callbacks.
        handler = new Handler();
        try {
            saveData();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            handler.postDelayed(new Runnable() {
                public void run() {
                    SaveDataService.this.stopSelf();
                }
            }, 3000);
        }
    }

    private void saveData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
