package com.jalnolin.clean.util;

import controlfile.ContextHolder;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;


import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Connectivity state and the device's own address. */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        Context c = ContextHolder.get();
        if (c == null) return null;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    /**
     * A name for the network the device is on (the Wi-Fi SSID, else the network type), used to
     * keep per-network results apart; "" when offline.
     */
    public static String getCurrentNetwork() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            Context c = ContextHolder.get();
            WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm == null ? null : wm.getConnectionInfo();
            if (wi != null && wi.getSSID() != null) return wi.getSSID();
        }
        return info.getTypeName();
    }

    /** The first non-loopback IPv4 address of this device, or null. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            Logger.e("NetworkUtils", e.toString());
        }
        return null;
    }
}
