// Stand-in for the mDNS (Zeroconf) discovery library: no multicast here, so discovery finds nothing.
package com.jalnolin.clean.pop.zeroconf;

import android.content.Context;

import java.util.ArrayList;

public class ZeroconfManager {
    public static final String SERVICE_TYPE = "_filetransfer._tcp.local.";

    public ZeroconfManager(Context context, int mode) {
    }

    public void setServiceListener(ServiceListener listener) {
    }

    public void startDiscovery(ArrayList<String> types, int flags) {
    }

    public void stop() {
    }
}
