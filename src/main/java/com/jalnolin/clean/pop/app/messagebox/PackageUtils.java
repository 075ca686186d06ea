/*
 * Answers whether a package is present on the device by asking the package manager for its info; a
 * null context or an empty name counts as not installed.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Package queries for the message box page.
 */
public class PackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
