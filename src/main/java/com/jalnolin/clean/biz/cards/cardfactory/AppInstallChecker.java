package com.jalnolin.clean.biz.cards.cardfactory;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;

/**
 * Whether the app a recommendation card points to is installed.
 */
public class AppInstallChecker {
    public static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            FileExplorerApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
