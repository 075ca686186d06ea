// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.model;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public class MediaInfo {
    private final String currentURI;
    private final String currentURIMetaData;
    private final String mediaDuration;

    public MediaInfo() {
        this("", "", new UnsignedIntegerFourBytes(0), "00:00:00", StorageMedium.NONE);
    }

    /**
     * This stub drops numberOfTracks and playMedium, while Cling's MediaInfo keeps both and
     * returns them from getters.
     */
    public MediaInfo(String currentURI, String currentURIMetaData, UnsignedIntegerFourBytes numberOfTracks,
                     String mediaDuration, StorageMedium playMedium) {
        this.currentURI = currentURI;
        this.currentURIMetaData = currentURIMetaData;
        this.mediaDuration = mediaDuration;
    }

    public String getCurrentURI() {
        return currentURI;
    }

    public String getCurrentURIMetaData() {
        return currentURIMetaData;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }
}
