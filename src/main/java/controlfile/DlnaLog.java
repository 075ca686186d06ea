/*
 * Static logging helpers that write only while debugEnabled is true, which is off by default.
 * Every method logs at error level, with the tag "DLNA" unless a tag is given.
 */
package controlfile;

import android.util.Log;

public class DlnaLog {

    public static boolean debugEnabled = false;

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e("DLNA", msg);
        }
    }

    public static void logTagged(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            logTagged("DLNA", msg);
        }
    }

    public static void logDlnaError(String msg) {
        if (debugEnabled) {
            Log.e("DLNA", msg);
        }
    }
}
