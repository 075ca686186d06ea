/*
 * Sends messages to logcat at debug level under one tag; String.valueOf turns a null message into
 * "null".
 */
package controlfile;

import android.util.Log;

/** The log of the storage-folder helpers. */
public class Logger {

    private static final String TAG = "StorageDirs";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg, Throwable t) {
        Log.d(TAG, String.valueOf(msg), t);
    }
}
