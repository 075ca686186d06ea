package controlfile;

/**
 * Wi-Fi on/off state changes (WifiManager.WIFI_STATE_* values).
 */
public class WifiStateMonitor {
    public interface StateListener {
        void onWifiStateChanged(int state);
    }
}
