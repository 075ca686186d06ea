/*
 * Typed getters and setters over the app's private preferences. They hold a stored version string,
 * an update-dialog flag, and a daily notification schedule with its comma-joined title and text
 * lists. Setters take an Activity, while the size and list readers accept any Context, so the
 * notification content can be read without an activity. Each method reopens the preferences and
 * touches a single key.
 */
package com.dalnovan.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in a SharedPreferences file named after the package, opened in private mode;
 * writes use apply(), so they persist asynchronously.
 */
public class ConfigFlurry {

    /**
     * Keys for the notification schedule and content. The version and update-dialog keys are
     * written as inline literals in their methods instead.
     */
    public static final String HOUR = "HOUR";
    public static final String MINUTE = "MINUTE";
    public static final String NOTIFI = "NOTIFI";
    public static final String SIZE_LIST = "SIZE_LIST";
    public static final String CONTENT_NOTIFI_TITLE = "CONTENT_NOTIFI_TITLE";
    public static final String CONTENT_NOTIFI_TEXT = "CONTENT_NOTIFI_TEXT";


    public static void setVersionNow(Activity context, String version) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("version_now", version);
        ed.apply();
    }


    public static String getVersionNow(Activity context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns "" when no version has been saved yet.
        return prefs.getString("version_now", "");
    }


    public static void setControlDialogUpdate(Activity context, boolean show)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("control_flurry_update_dialog", show);
        ed.apply();
    }

    public static boolean isOpenDialogUpdate(Activity context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to false, so the update dialog stays closed until something stores true.
        boolean show = prefs.getBoolean("control_flurry_update_dialog", false);
        return show;
    }

    /**
     * Open notifi hoặc ko
     */
    public static void setOpenNotifi(Activity context, boolean open)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean(NOTIFI, open);
        ed.apply();
    }


    public static boolean isOpenNotifi(Activity context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Notifications count as off until setOpenNotifi stores true.
        boolean open = prefs.getBoolean(NOTIFI, false);
        return open;
    }

    /**
     * Set giờ
     */
    public static void setHour(Activity context, int hour)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(HOUR, hour);
        ed.apply();
    }


    public static int getHour(Activity context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // An unset hour reads 12, and with getMinute's default of 0 an unconfigured schedule comes
        // back as 12:00.
        return prefs.getInt(HOUR, 12);
    }


    public static void setSizeListContentNotifi(Activity context, int size)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        // The count is stored on its own and is not derived from the saved lists, so callers have
        // to keep it in step with them.
        ed.putInt(SIZE_LIST, size);
        ed.apply();
    }


    public static int getSizeListContentNotifi(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been stored.
        return prefs.getInt(SIZE_LIST, 0);
    }

    /**
     * Set phút
     */
    public static void setMinute(Activity context, int minute)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(MINUTE, minute);
        ed.apply();
    }


    public static int getMinute(Activity context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(MINUTE, 0);
    }

    public static void saveListContentNotifiTitle(Activity context, String titles)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        // Stored as one string that the readers later split on commas, so a title that itself
        // contains a comma comes back as two entries.
        ed.putString(CONTENT_NOTIFI_TITLE, titles);
        ed.apply();
    }


    public static void saveListContentNotifiText(Activity context, String texts)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(CONTENT_NOTIFI_TEXT, texts);
        ed.apply();
    }


    public static String[] getListContentNotifiTitle(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // "A,B" yields ["A","B"], and trailing empty pieces are dropped, so "A,B," also yields two
        // entries. An unset key yields "", which splits into an array of one empty string, not an
        // empty array.
        String[] titles = prefs.getString(CONTENT_NOTIFI_TITLE, "").split(",");
        return titles;
    }


    public static String[] getListContentNotifiText(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Split the same way as the titles, but from a separate key, so the text and title arrays
        // can differ in length.
        String[] texts = prefs.getString(CONTENT_NOTIFI_TEXT, "").split(",");
        return texts;
    }
}
