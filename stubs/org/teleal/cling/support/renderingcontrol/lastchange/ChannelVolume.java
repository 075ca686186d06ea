// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.renderingcontrol.lastchange;

import org.teleal.cling.support.model.Channel;

public class ChannelVolume {
    private final Channel channel;
    private final Integer volume;

    public ChannelVolume(Channel channel, Integer volume) {
        this.channel = channel;
        this.volume = volume;
    }

    public Integer getVolume() {
        return volume;
    }
}
