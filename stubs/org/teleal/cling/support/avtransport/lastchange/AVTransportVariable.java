// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.avtransport.lastchange;

import org.teleal.cling.support.lastchange.EventedValue;
import org.teleal.cling.support.model.TransportAction;

import java.net.URI;

public class AVTransportVariable {
    public static class AVTransportURI extends EventedValue<URI> {
        public AVTransportURI(URI value) {
            super(value);
        }
    }

    public static class CurrentTrackURI extends EventedValue<URI> {
        public CurrentTrackURI(URI value) {
            super(value);
        }
    }

    public static class TransportState extends EventedValue<org.teleal.cling.support.model.TransportState> {
        public TransportState(org.teleal.cling.support.model.TransportState value) {
            super(value);
        }
    }

    public static class CurrentTransportActions extends EventedValue<TransportAction[]> {
        public CurrentTransportActions(TransportAction[] value) {
            super(value);
        }
    }
}
