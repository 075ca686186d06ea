/*
 * Static helpers for DLNA: URI encoding, a key=value query format, and a cache of the Wi-Fi SSID,
 * local IPv4 address and network availability. refreshNetworkInfo fills the cache, but only when
 * no IP is cached yet or when forced is true. getLocalIp, getSsid, isConnected and
 * getDeviceDescription read the cache. They return null, false or old values until a refresh has
 * run.
 */
package controlfile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.types.UDN;

public class DlnaUtils {
    private static boolean connected = false;
    private static String ssid;
    private static String localIp;


    public static String getDeviceDescription() {
        return Build.MODEL + "@ES(" + getLocalIp() + ")";
    }

    /**
     * Percent-encodes the URI but leaves '/', '?', ':' and '@' as they are, so its structure
     * survives.
     */
    public static String encodeUri(String uri) {
        return Uri.encode(uri, "/?:@");
    }

    public static String decodeUri(String uri) {
        return Uri.decode(uri);
    }

    /**
     * Produces the format parseQuery reads: (1, "uuid:a") gives
     * "is_es_device=1&device_udn=uuid:a".
     */
    public static String buildQueryString(int isEs, String udn) {
        return "is_es_device=" + isEs + "&device_udn=" + udn;
    }
    /**
     * Splits on '&' and then on '=' to add one map entry per pair. A null query gives null, and a
     * repeated key keeps its last value.
     */
    public static Map<String, String> parseQuery(String query) {
        if (query == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        String[] splited = query.split("&");
        if (splited != null) {
            for (int i = 0; i < splited.length; i++) {
                String[] itemPair= splited[i].split("=");
                params.put(itemPair[0], itemPair[1]);
            }
        }
        return params;
    }

    public static void refreshNetworkInfo(Context context, boolean forced) {
        if(localIp == null || forced) {
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                // With no connection info, the IP is cleared so the next unforced call tries
                // again, and the SSID becomes "UNKNOWN".
                if (info != null) {
                    String wifiSsid = info.getSSID();
                    int firstQuote = wifiSsid.indexOf("\"");
                    int lastQuote = wifiSsid.lastIndexOf("\"");
                    // strip the surrounding quotes of the SSID
                    if (firstQuote == 0 && lastQuote != -1) {
                        wifiSsid = wifiSsid.substring(1, lastQuote);
                    }
                    ssid = wifiSsid;
                    localIp = intToIp(info.getIpAddress());
                } else {
                    localIp = null;
                    ssid = "UNKNOWN";
                }
            } catch (Exception e) {
                e.printStackTrace();
                localIp = null;
                ssid = "UNKNOWN";
            }
            // Availability is refreshed each time this branch runs, even when the Wi-Fi lookup
            // failed.
            connected = isNetworkAvailable(context);
        }
    }

    public static String intToIp(int ipAddr) {
        return String.format("%d.%d.%d.%d",
                (ipAddr & 0xff),
                (ipAddr >> 8 & 0xff),
                (ipAddr >> 16 & 0xff),
                (ipAddr >> 24 & 0xff));
    }

    public static String getLocalIp() {
        return localIp;
    }

    public static String getSsid() {
        return ssid;
    }

    public static UDN getDeviceUdn() {
        return UDN.uniqueSystemIdentifier("ESFileRender");
    }

    /**
     * Any exception or a null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isConnected() {
        return connected;
    }
}
