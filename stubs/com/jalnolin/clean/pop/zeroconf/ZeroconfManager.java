// Stand-in for the mDNS (Zeroconf) discovery library: no multicast here, so discovery finds nothing.
package com.jalnolin.clean.pop.zeroconf;

import android.content.Context;

import java.util.ArrayList;

public class ZeroconfManager {
    public static final String SERVICE_TYPE = "_filetransfer._tcp.local.";

    private ServiceListener listener;
    private boolean running;

    public ZeroconfManager(Context context, int mode) {
    }

    public void setServiceListener(ServiceListener listener) {
        this.listener = listener;
    }

    public void startDiscovery(ArrayList<String> types, int flags) {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
