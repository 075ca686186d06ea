// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.model;

public class PositionInfo {
    private final String trackDuration;
    private final String relTime;

    public PositionInfo() {
        this(0, "00:00:00", "", "00:00:00", "00:00:00");
    }

    public PositionInfo(long track, String trackMetaData, String trackURI) {
        this();
    }

    public PositionInfo(long track, String trackDuration, String trackURI, String relTime, String absTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }
}
