package controlfile;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Joins Wi-Fi networks and describes access points for the Wi-Fi dialog.
 */
public class WifiHelper {
    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Adds the network and joins it; false when the system refused. */
    public boolean connect(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return false;
        }
        int id = wifiManager.addNetwork(config);
        return id != -1 && wifiManager.enableNetwork(id, true);
    }

    public static String stripQuotes(String s) {
        if (s != null && s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /** One access point: security 0 open, 1 WEP, 2 WPA/WPA2-PSK, 3 802.1X EAP. */
    public static class AccessPoint {
        private final String ssid;
        private final int security;
        private final int rssi;
        private final WifiInfo info;
        private final NetworkInfo.DetailedState state;

        public AccessPoint(ScanResult result, WifiInfo info, NetworkInfo.DetailedState state) {
            this.ssid = result.SSID;
            this.security = securityOf(result.capabilities);
            this.rssi = result.level;
            this.info = info;
            this.state = state;
        }

        static int securityOf(String capabilities) {
            if (capabilities == null) {
                return 0;
            }
            if (capabilities.contains("WEP")) {
                return 1;
            } else if (capabilities.contains("PSK")) {
                return 2;
            } else if (capabilities.contains("EAP")) {
                return 3;
            }
            return 0;
        }

        public static String toQuotedString(String s) {
            return "\"" + s + "\"";
        }

        public String getSsid() {
            return ssid;
        }

        public int getSecurity() {
            return security;
        }

        /** 0..3, or -1 when there is no signal reading. */
        public int getSignalLevel() {
            if (rssi == Integer.MAX_VALUE) {
                return -1;
            }
            return WifiManager.calculateSignalLevel(rssi, 4);
        }

        public WifiInfo getInfo() {
            return info;
        }

        public NetworkInfo.DetailedState getState() {
            return state;
        }
    }

    public static class Summary {
        /** The text of a connection state, from the array ordered like DetailedState. */
        public static String get(Context context, NetworkInfo.DetailedState state) {
            String[] texts = context.getResources().getStringArray(R.array.wifi_state_summary);
            int i = state.ordinal();
            return i < texts.length ? texts[i] : state.name();
        }
    }
}
