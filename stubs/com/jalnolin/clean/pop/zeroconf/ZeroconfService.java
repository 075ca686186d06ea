// Stand-in for the mDNS (Zeroconf) discovery library's service record.
package com.jalnolin.clean.pop.zeroconf;

import java.net.InetAddress;

public class ZeroconfService {
    public String name;
    public InetAddress address;

    public boolean isResolved() {
        return address != null;
    }
}
