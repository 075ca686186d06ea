package com.jalnolin.clean.pop.utils;

import controlfile.ContextHolder;
import android.content.Context;
import android.content.pm.PackageManager;


/** The "protect time" after install during which ads and prompts hold back. */
public class ProtectTimeUtils {

    /** Default protect window for prompts: one day. */
    private static final long DEFAULT_PROTECT_MS = 24L * 60 * 60 * 1000;

    private static long firstInstallTime(Context context) {
        Context c = context != null ? context : ContextHolder.get();
        if (c == null) return 0;
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Less than hours have passed since the app was installed. */
    public static boolean isInProtectTime(int hours) {
        return isInProtectTime(hours * 60L * 60 * 1000);
    }

    public static boolean isInProtectTime(long millis) {
        return System.currentTimeMillis() - firstInstallTime(null) < millis;
    }

    /** Less than millis (a number of days, in ms) have passed since the app was installed. */
    public static boolean isWithinDays(long millis) {
        return isInProtectTime(millis);
    }

    /** Less than millis (a number of hours, in ms) have passed since the app was installed. */
    public static boolean isWithinHours(long millis) {
        return isInProtectTime(millis);
    }

    /** At least millis have passed since the app was installed. */
    public static boolean hasElapsed(long millis) {
        return !isInProtectTime(millis);
    }

    public static boolean isProtectTimeOver(Context context) {
        return System.currentTimeMillis() - firstInstallTime(context) >= DEFAULT_PROTECT_MS;
    }
}
