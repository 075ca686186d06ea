/*
 * Forwards each event unchanged to AnalyticsTracker.logEvent through one lazily created instance
 * whose creation is synchronized.
 */
package controlfile;

/** Same job as AnalyticsTracker.logEvent. */
public class EventLogger {

    private static EventLogger sInstance;

    public static synchronized EventLogger getInstance() {
        if (sInstance == null) sInstance = new EventLogger();
        return sInstance;
    }

    public void log(String key, String value, boolean once) {
        AnalyticsTracker.getInstance().logEvent(key, value, once);
    }
}
