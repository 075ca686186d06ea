// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.model;

public class ModelUtil {
    /** Seconds to H:MM:SS, the UPnP time format. */
    public static String toTimeString(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (secs < 10 ? "0" : "") + secs;
    }
}
