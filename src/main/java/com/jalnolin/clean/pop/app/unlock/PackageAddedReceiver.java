package com.jalnolin.clean.pop.app.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A newly installed package may be the one a lock waits for: UnlockManager opens that lock.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && data != null) {
            UnlockManager.getInstance().refreshLock(data.getSchemeSpecificPart());
        }
    }
}
