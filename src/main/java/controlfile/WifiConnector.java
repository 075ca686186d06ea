package controlfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Wi-Fi networks, joins one, and reports scan results, connection and Wi-Fi state
 * changes from the system broadcasts.
 */
public class WifiConnector {
    private final Context context;
    private final WifiManager wifiManager;
    private final ScanListener scanListener;
    private final ConnectionListener connectionListener;
    private final WifiStateMonitor.StateListener stateListener;
    private final List<ScanItem> results = new ArrayList<ScanItem>();
    private BroadcastReceiver receiver;

    public WifiConnector(Context context, WifiStateMonitor.StateListener stateListener, ScanListener scanListener,
                         ConnectionListener connectionListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.stateListener = stateListener;
        this.scanListener = scanListener;
        this.connectionListener = connectionListener;
        register();
    }

    private void register() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    readResults();
                    if (scanListener != null) {
                        scanListener.onScanResultsAvailable();
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (connectionListener != null && wifiManager != null) {
                        connectionListener.onConnectionStateChanged(wifiManager.getConnectionInfo(),
                                ni == null ? null : ni.getDetailedState());
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    if (stateListener != null) {
                        stateListener.onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                                WifiManager.WIFI_STATE_UNKNOWN));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    private void readResults() {
        synchronized (results) {
            results.clear();
            if (wifiManager == null) {
                return;
            }
            try {
                List<ScanResult> list = wifiManager.getScanResults();
                if (list != null) {
                    for (ScanResult r : list) {
                        results.add(new ScanItem(r.SSID));
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            }
            receiver = null;
        }
    }

    public void enableWifi() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        if (wifiManager != null) {
            readResults();
            wifiManager.startScan();
        }
    }

    public void stopScan() {
    }

    public int getScanResultCount() {
        synchronized (results) {
            return results.size();
        }
    }

    public ScanItem getScanResult(int index) {
        synchronized (results) {
            return results.get(index);
        }
    }

    /** The gateway of the current Wi-Fi network as dotted IPv4, or null. */
    public String getGatewayAddress() {
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        return Formatter.formatIpAddress(dhcp.gateway);
    }

    /** Adds the network and joins it; false when the system refused. */
    public boolean connect(WifiConfiguration config) {
        if (wifiManager == null) {
            return false;
        }
        enableWifi();
        return new WifiHelper(context).connect(config);
    }

    public static class ScanItem {
        private final String ssid;

        public ScanItem(String ssid) {
            this.ssid = ssid;
        }

        public String getSsid() {
            return ssid;
        }
    }

    public static class SsidUtils {
        public static String addQuotes(String ssid) {
            return "\"" + ssid + "\"";
        }
    }

    public interface ScanListener {
        void onScanResultsAvailable();
    }

    public interface ConnectionListener {
        void onConnectionStateChanged(WifiInfo info, NetworkInfo.DetailedState state);
    }
}
