package com.jalnolin.clean.util;

import controlfile.ContextHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/** String tests, main-thread helpers and device-kind checks used across the app. */
public class StringUtils {

    private static Handler sHandler;
    private static Context sContext;
    private static long lastClickTime;

    public static void init(Context context) {
        if (context != null) sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ContextHolder.set(context);
    }

    private static Context context() {
        Context c = ContextHolder.get();
        return c != null ? c : sContext;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The number at the start of the text; 0 when there is none. */
    public static long parseLong(String s) {
        if (s == null) return 0;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Base64 of the UTF-8 bytes (no line breaks). */
    public static String encode(String s) {
        if (s == null) return null;
        return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /** URL-encodes the text; with encodeSlash false, '/' stays as it is. */
    public static String urlEncode(String s, boolean encodeSlash) {
        if (s == null) return null;
        try {
            String r = URLEncoder.encode(s, "UTF-8").replace("+", "%20");
            return encodeSlash ? r : r.replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static synchronized Handler getMainHandler() {
        if (sHandler == null) sHandler = new Handler(Looper.getMainLooper());
        return sHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postToMain(Runnable r) {
        post(r);
    }

    /** Runs now when on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) r.run();
        else post(r);
    }

    public static void runOnMain(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** An activity context that is not finishing (a window can be shown on it). */
    public static boolean isActivityAlive(Context context) {
        Activity a = activityOf(context);
        if (a == null) return false;
        if (a.isFinishing()) return false;
        return android.os.Build.VERSION.SDK_INT < 17 || !a.isDestroyed();
    }

    public static boolean canShow(Context context) {
        return isActivityAlive(context);
    }

    /** A translucent host activity exists only for its dialog and goes with it. */
    public static boolean shouldFinishActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) return false;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** True for a second tap within 500 ms of the previous one. */
    public static synchronized boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** True in test builds, which skip ads and other delays; this build is not one. */
    public static boolean isTestMode() {
        return false;
    }

    public static boolean isLowEndDevice() {
        Context c = context();
        if (c == null) return false;
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isTvDevice() {
        Context c = context();
        if (c == null) return false;
        UiModeManager m = (UiModeManager) c.getSystemService(Context.UI_MODE_SERVICE);
        return m != null && m.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isOnTv() {
        return isTvDevice();
    }

    public static boolean isTvMode() {
        return isTvDevice();
    }

    /** A real Android TV (leanback) device, not just a TV UI mode. */
    public static boolean isOnRealAndroidTv() {
        Context c = context();
        return c != null && c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** Focus (D-pad) navigation: on TV devices. */
    public static boolean isFocusMode() {
        return isTvDevice();
    }

    /** Touch guides are off where there is no touch screen (TV). */
    public static boolean isDisabled() {
        return isTvDevice();
    }

    public static boolean isLargeScreen() {
        Context c = context();
        if (c == null) return false;
        int size = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether the screen is on. */
    public static boolean isMonitor(Context context) {
        Context c = context != null ? context : context();
        if (c == null) return false;
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

}
