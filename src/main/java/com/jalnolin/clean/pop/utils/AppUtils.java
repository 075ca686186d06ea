package com.jalnolin.clean.pop.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * Starts installed apps.
 */
public class AppUtils {
    /** Opens the app's launcher activity; does nothing when the app has none. */
    public static void openApp(Activity activity, ApplicationInfo info) {
        if (info == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
