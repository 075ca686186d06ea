// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.model;

public class TransportInfo {
    private final TransportState currentTransportState;

    public TransportInfo() {
        this(TransportState.NO_MEDIA_PRESENT);
    }

    public TransportInfo(TransportState currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }
}
