package com.jalnolin.clean.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.lang.reflect.Method;

/**
 * Wi-Fi hotspot (soft AP) state through WifiManager's AP methods, reached by reflection; where the
 * platform does not offer them the hotspot counts as off and not supported.
 */
public class HotspotUtil {

    private static WifiManager wifi() {
        Context c = FileExplorerApplication.getAppContext();
        return c == null ? null : (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        WifiManager wm = wifi();
        if (wm == null) {
            throw new IllegalStateException("no wifi");
        }
        Method m = WifiManager.class.getMethod(name, types);
        m.setAccessible(true);
        return m.invoke(wm, args);
    }

    public static boolean isHotspotSupported() {
        try {
            WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return wifi() != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWifiApEnabled() {
        try {
            return (Boolean) call("isWifiApEnabled", new Class<?>[0]);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isApEnabled() {
        return isWifiApEnabled();
    }

    public static WifiConfiguration getWifiApConfiguration() {
        try {
            return (WifiConfiguration) call("getWifiApConfiguration", new Class<?>[0]);
        } catch (Exception e) {
            return null;
        }
    }

    public static WifiConfiguration getApConfig() {
        return getWifiApConfiguration();
    }

    public static WifiConfiguration getHotspotConfig() {
        return getWifiApConfiguration();
    }

    public static boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            if (enabled) {
                WifiManager wm = wifi();
                if (wm != null && wm.isWifiEnabled()) {
                    wm.setWifiEnabled(false);
                }
            }
            return (Boolean) call("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class}, config, enabled);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean disableWifiAp() {
        return setWifiApEnabled(null, false);
    }

    public static boolean disableAp() {
        return disableWifiAp();
    }

    /** Turns the hotspot off (the saved configuration is restored by restoreHotspot). */
    public static void resetHotspot() {
        if (isWifiApEnabled()) {
            disableWifiAp();
        }
    }

    /** Turns the hotspot back on with the configuration it had; nothing when there was none. */
    public static void restoreHotspot(WifiConfiguration config) {
        if (config != null) {
            setWifiApEnabled(config, true);
        }
    }

    /** The SSID of the Wi-Fi network this device is connected to, without quotes; null if none. */
    public static String getCurrentSsid() {
        WifiManager wm = wifi();
        if (wm == null) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if ("<unknown ssid>".equals(ssid)) {
            return null;
        }
        return ssid;
    }
}
