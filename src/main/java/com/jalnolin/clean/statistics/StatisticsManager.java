/*
 * Gives the app one shared event recorder. Its many call forms, whatever their name or value type,
 * all end in one private method. That method writes a single debug line through Logger under the
 * tag Statistics. Nothing is kept between calls except the lazily made instance.
 */
package com.jalnolin.clean.statistics;

import com.jalnolin.clean.util.Logger;

import org.json.JSONObject;

/**
 * Event statistics. The analytics service cannot be reached from here, so every event is
 * recorded in the log and nothing is sent; all the call forms below are one "log event".
 */
public class StatisticsManager {

    private static final String TAG = "Statistics";
    private static StatisticsManager sInstance;

    /**
     * Lazily makes the one instance. It is synchronized so that two threads calling first at the
     * same time cannot each create one.
     */
    public static synchronized StatisticsManager getInstance() {
        if (sInstance == null) sInstance = new StatisticsManager();
        return sInstance;
    }

    /**
     * A null value logs the key alone; otherwise it logs "key = value" using the value's toString.
     * For example, ("open", "3") logs "open = 3". String.valueOf turns a null key into "null"
     * instead of failing.
     */
    private void event(String key, Object value) {
        Logger.d(TAG, value == null ? String.valueOf(key) : key + " = " + value);
    }

    /**
     * Every public form below just forwards, and the one-argument forms pass a null value. Calling
     * a two-argument name that exists for both String and JSONObject with a literal null does not
     * compile, since Java cannot choose between the overloads.
     */
    public void logEvent(String key) { event(key, null); }
    public void logEvent(String key, String value) { event(key, value); }
    public void logEvent(String key, JSONObject value) { event(key, value); }
    public void logEventWithData(String key, JSONObject value) { event(key, value); }
    public void logEventWithValue(String key, String value) { event(key, value); }
    public void logSimpleEvent(String key, String value) { event(key, value); }
    public void onEvent(String key) { event(key, null); }
    public void onEvent(String key, String value) { event(key, value); }
    public void onEvent(String key, JSONObject value) { event(key, value); }
    public void record(String key, String value) { event(key, value); }
    public void recordEvent(String key, String value) { event(key, value); }
    public void recordEvent(String key, JSONObject value) { event(key, value); }
    public void report(String key) { event(key, null); }
    public void report(String key, String value) { event(key, value); }
    public void report(String key, JSONObject value) { event(key, value); }
    public void reportAction(String key, String value) { event(key, value); }
    public void reportEvent(String key) { event(key, null); }
    public void reportEvent(String key, String value) { event(key, value); }
    public void reportEvent(String key, JSONObject value) { event(key, value); }
    public void sendEvent(String key, String value) { event(key, value); }
    public void sendEvent(String key, JSONObject value) { event(key, value); }
    public void track(String key, String value) { event(key, value); }
    public void track(String key, JSONObject value) { event(key, value); }
    public void trackAction(String key) { event(key, null); }
    public void trackEvent(String key, String value) { event(key, value); }
    public void trackEvent(String key, JSONObject value) { event(key, value); }

    /** The periodic "app alive" ping (ReportAliveReceiver's 12-hour alarm). */
    public void reportAlive() { event("alive", String.valueOf(System.currentTimeMillis())); }
}
