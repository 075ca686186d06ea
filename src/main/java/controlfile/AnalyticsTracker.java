/*
 * Lazily created single instance whose five event and property methods all end in one
 * StatisticsManager.logEvent call with the key and value.
 */
package controlfile;

import com.jalnolin.clean.statistics.StatisticsManager;

/** Event/property tracking; like StatisticsManager, it only logs (no analytics service here). */
public class AnalyticsTracker {

    private static AnalyticsTracker sInstance;

    /**
     * Synchronized so two threads calling this first at the same time cannot each create their own
     * instance.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (sInstance == null) sInstance = new AnalyticsTracker();
        return sInstance;
    }

    public void logEvent(String key, String value, boolean once) {
        StatisticsManager.getInstance().logEvent(key, value);
    }

    public void trackEvent(String key, String value, boolean once) {
        logEvent(key, value, once);
    }

    public void track(String key, String value, boolean once) {
        logEvent(key, value, once);
    }

    public void report(String key, String value, boolean once) {
        logEvent(key, value, once);
    }

    public void setProperty(String key, String value, boolean once) {
        logEvent(key, value, once);
    }
}
