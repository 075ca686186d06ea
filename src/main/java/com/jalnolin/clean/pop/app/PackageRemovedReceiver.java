package com.jalnolin.clean.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.UserSettings;

/**
 * When an app is uninstalled (not replaced by an update) and the uninstall monitor is on, offers
 * to delete the folders it left. The app's label cannot be read any more, so its package name
 * names it.
 */
public class PackageRemovedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        if (packageName == null || AppFlags.suppressUninstallMonitor
                || !UserSettings.getInstance().isUninstallMonitorEnabled()) {
            return;
        }
        UninstallMonitorActivity.launch(context, packageName, packageName);
    }
}
