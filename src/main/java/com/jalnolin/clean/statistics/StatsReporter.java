package com.jalnolin.clean.statistics;

import org.json.JSONObject;

/** Reports statistics events through StatisticsManager (which only logs them here). */
public class StatsReporter {

    private static StatsReporter sInstance;

    public static synchronized StatsReporter instance() {
        if (sInstance == null) sInstance = new StatsReporter();
        return sInstance;
    }

    public void report(String key, JSONObject value) {
        StatisticsManager.getInstance().report(key, value);
    }
}
