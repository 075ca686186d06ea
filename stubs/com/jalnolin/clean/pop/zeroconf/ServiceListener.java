// Stand-in for the mDNS (Zeroconf) discovery library's service listener.
package com.jalnolin.clean.pop.zeroconf;

public interface ServiceListener {
    void onServiceFound(ZeroconfService service);

    void onServiceLost(ZeroconfService service);
}
