/*
 * Keeps a counter in the preferences file named after the package and advances it each time
 * countToShowDialog runs. The counter cycles 0, 1, 2, 3 and then back to 0. RemotesMoreApp reads
 * it and shows its dialog only when the value is 2.
 */
package com.dalnovan.filemanager.more_app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CountShowMoreApp {

    public static int getCount(Activity activity) {
        // The preferences file is named after the package.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Returns 0 until a value has been stored.
        return prefs.getInt("NUMER_DISSMISS", 0);
    }

    public static void setCount(Activity activity, int count) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("NUMER_DISSMISS", count);
        // commit writes the value synchronously before returning.
        editor.commit();
    }

    public static void countToShowDialog(Activity activity) {
        int count;
        count = getCount(activity);
        Log.e("Count: ", "" + count);
        // Tracing from 0, successive calls store 1, 2, 3, 0, 1 and so on. The value equals 2 after
        // every fourth call.
        if (count < 3) {
            count++;
            setCount(activity, count);
        } else {
            Log.e("Count: ", count + "else");
            count = 0;
            setCount(activity, count);
        }
    }
}
