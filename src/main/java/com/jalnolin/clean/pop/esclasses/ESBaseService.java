package com.jalnolin.clean.pop.esclasses;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's services: not bound by default, not restarted after the system kills it. */
public abstract class ESBaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
