/*
 * Stores a count and the time of its first increment in private SharedPreferences under keys
 * derived from the given key. getCount treats a missing or expired start time as a count of 0, and
 * increment starts a new period whenever the count it reads is 0. The stored values are left as
 * they are until that next increment overwrites them.
 */
package com.jalnolin.clean.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnolin.clean.pop.FileExplorerApplication;

/**
 * A persisted counter that starts again from 0 once its period (hours, 24 by default) has passed
 * since its first count; used for "once per day" style reports.
 */
public class CounterPref {
    private static final String PREFS = "counter_prefs";
    private final String key;
    private final long periodMs;

    public CounterPref(String key) {
        this(key, 24);
    }

    public CounterPref(String key, int periodHours) {
        this.key = key;
        // The long literals keep the product from overflowing int: 24 hours gives 86,400,000 ms.
        this.periodMs = periodHours * 60L * 60L * 1000L;
    }

    private SharedPreferences prefs() {
        return FileExplorerApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized int getCount() {
        SharedPreferences sp = prefs();
        long start = sp.getLong(key + "_start", 0L);
        // No start time, or a start at least one period ago, reads as 0 even though the old count
        // is still stored.
        if (start == 0L || System.currentTimeMillis() - start >= periodMs) {
            return 0;
        }
        return sp.getInt(key + "_count", 0);
    }

    /**
     * Synchronized with getCount on the same instance, so two increments through one object cannot
     * both read the same count.
     */
    public synchronized void increment() {
        int count = getCount();
        SharedPreferences.Editor editor = prefs().edit();
        // The first count of a new period records its start time; later counts keep it, so the
        // period runs from the first count, not the last.
        if (count == 0) {
            editor.putLong(key + "_start", System.currentTimeMillis());
        }
        // apply writes the preferences asynchronously; the new value is visible to later reads on
        // this process at once.
        editor.putInt(key + "_count", count + 1).apply();
    }
}
