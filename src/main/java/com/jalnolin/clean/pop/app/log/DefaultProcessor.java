package com.jalnolin.clean.pop.app.log;

import android.util.Pair;

import controlfile.CountProvider;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unpaged recent-files log (used when FileExplorerApplication.pagedLogEnabled is off): every
 * log entry older than the given time in one query.
 */
public class DefaultProcessor {
    private static final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    public static void register(Callback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static void unregister(Callback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public static List<Pair<Long, List<LogEntry>>> query(long endTime, CountProvider.TextProvider textProvider) {
        return CountProvider.getInstance().queryGroups(new HashMap(), System.currentTimeMillis(), endTime,
                Integer.MAX_VALUE, textProvider, null);
    }

    /**
     * Told when the log changes; a callback overrides only what it needs.
     */
    public static abstract class Callback {
        public void onChanged() {
        }
    }
}
