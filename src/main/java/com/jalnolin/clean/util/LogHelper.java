package com.jalnolin.clean.util;

import android.util.Log;

/**
 * Error-level log lines of the file-analysis reader.
 */
public class LogHelper {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
