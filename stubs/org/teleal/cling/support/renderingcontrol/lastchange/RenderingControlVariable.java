// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.renderingcontrol.lastchange;

import org.teleal.cling.support.lastchange.EventedValue;

public class RenderingControlVariable {
    public static class Volume extends EventedValue<ChannelVolume> {
        public Volume(ChannelVolume value) {
            super(value);
        }
    }

    public static class Mute extends EventedValue<ChannelMute> {
        public Mute(ChannelMute value) {
            super(value);
        }
    }
}
