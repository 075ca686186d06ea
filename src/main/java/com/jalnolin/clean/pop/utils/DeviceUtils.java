/*
 * Reads screen size, density and configuration flags, taking resources from the given context or
 * from the system resources when the context is null. Several methods are plain aliases of one
 * another (dp, isPad, isLargeScreen, isCompactLayout), so a change to the underlying check reaches
 * all of them.
 */
package com.jalnolin.clean.pop.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen size and kind (phone, tablet, landscape, night mode). */
public class DeviceUtils {

    /**
     * Only the methods routed through here, and the ones with the same inline fallback, accept a
     * null context; getDimension, isLightMode and isBlocked need a real one.
     */
    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Always uses the system density, whatever context is in use; adding 0.5 rounds positive
        // values to nearest, e.g. 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int getDimension(Context context, int dimenId) {
        return (int) context.getResources().getDimension(dimenId);
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The screen diagonal in inches. */
    public static double getScreenInches(Context context) {
        DisplayMetrics dm = metrics(context);
        // xdpi and ydpi are physical dots per inch, e.g. 1080x1920 at 420 gives about 2.57 by 4.57
        // inches, a diagonal near 5.24, so isTablet(double) is false below its 7-inch line.
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    public static boolean isTablet(double inches) {
        return inches >= 7.0;
    }

    public static boolean isTablet(Context context) {
        Configuration c = (context != null ? context.getResources() : Resources.getSystem()).getConfiguration();
        // Compares the size bucket by order, so LARGE and XLARGE both count; this can disagree
        // with the inch-based overload.
        return (c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static boolean isLandscape(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A narrow screen (under 360dp wide). */
    public static boolean isSmallScreen(Context context) {
        // smallestScreenWidthDp is the shorter side, so rotation does not change the answer.
        return (context != null ? context.getResources() : Resources.getSystem()).getConfiguration().smallestScreenWidthDp < 360;
    }

    public static boolean isSmallScreen() {
        return isSmallScreen(null);
    }

    public static boolean isCompactLayout() {
        return isSmallScreen(null);
    }

    /** Progress is shown inline on phones in portrait; large screens show it elsewhere. */
    public static boolean shouldShowProgress(Context context) {
        // False only for a large screen held in landscape.
        return !isLargeScreen(context) || !isLandscape(context);
    }

    /** Not in night mode. */
    public static boolean isLightMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Undefined or NO night mode both count as light.
        return night != Configuration.UI_MODE_NIGHT_YES;
    }

    /** The lock screen is up. */
    public static boolean isBlocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked.
        return km != null && km.isKeyguardLocked();
    }

    /** Apps can no longer read the IMEI; the empty string says it is not known. */
    public static String getImei(Context context) {
        return "";
    }
}
