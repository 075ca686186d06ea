// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.model;

public class PositionInfo {
    private final long track;
    private final String trackDuration;
    private final String trackMetaData;
    private final String trackURI;
    private final String relTime;
    private final String absTime;

    public PositionInfo() {
        this(0, "00:00:00", null, "", "00:00:00", "00:00:00");
    }

    public PositionInfo(long track, String trackMetaData, String trackURI) {
        this(track, "00:00:00", trackMetaData, trackURI, "00:00:00", "00:00:00");
    }

    public PositionInfo(long track, String trackDuration, String trackURI, String relTime, String absTime) {
        this(track, trackDuration, null, trackURI, relTime, absTime);
    }

    private PositionInfo(long track, String trackDuration, String trackMetaData, String trackURI,
                         String relTime, String absTime) {
        this.track = track;
        this.trackDuration = trackDuration;
        this.trackMetaData = trackMetaData;
        this.trackURI = trackURI;
        this.relTime = relTime;
        this.absTime = absTime;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }
}
