/*
 * Plain record of a peer device whose equality and hash are keyed on its IP address, falling back
 * to its SSID when no IP is set.
 */
package controlfile;

import android.text.TextUtils;

public class DeviceInfo {
    public boolean isAp;
    public boolean isConnected;
    public String name;
    public String ip;
    public String ssid;

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "isAp=" + isAp +
                ", isConnected=" + isConnected +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", ssid='" + ssid + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        // With a null or empty ip, two devices match only on a non-null, equal ssid. For example,
        // ip "" with ssid "A" equals another device whose ssid is "A". Otherwise only ip is
        // compared.
        if (TextUtils.isEmpty(ip)) {
            return ssid != null && ssid.equals(((DeviceInfo) obj).ssid);
        } else {
            return ip.equals(((DeviceInfo) obj).ip);
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals so that equal devices hash alike: the ssid hash (0 for null) when ip is
        // empty, otherwise the ip hash.
        if (TextUtils.isEmpty(ip)) {
            return ssid == null ? 0 : ssid.hashCode();
        }
        return ip.hashCode();
    }
}
