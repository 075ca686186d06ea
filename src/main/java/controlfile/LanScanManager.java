package controlfile;

import com.jalnolin.clean.util.NetworkUtils;

import java.util.ArrayList;

/** Starts a scan of the local network: every host of this device's /24 subnet, through ScanManager. */
public class LanScanManager {
    private static final LanScanManager INSTANCE = new LanScanManager();

    public static LanScanManager getInstance() {
        return INSTANCE;
    }

    /** Starts the scan; false when there is no network to scan. */
    public boolean startScan() {
        String ip = NetworkUtils.getLocalIpAddress();
        if (!NetworkUtils.isConnected() || ip == null || ip.lastIndexOf('.') < 0) {
            return false;
        }
        String prefix = ip.substring(0, ip.lastIndexOf('.') + 1);
        ArrayList<ScanEntry> hosts = new ArrayList<ScanEntry>();
        for (int i = 1; i < 255; i++) {
            if (!(prefix + i).equals(ip)) {
                hosts.add(new ScanEntry(prefix + i, prefix + i));
            }
        }
        ScanManager.getInstance().startScan(NetworkUtils.getCurrentNetwork(), null, hosts, true);
        return true;
    }
}
