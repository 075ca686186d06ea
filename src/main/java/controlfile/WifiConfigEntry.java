/*
 * Holds a Wi-Fi network's SSID, password and security type, and converts them to and from a
 * colon-separated, NUL-terminated string.
 */
package controlfile;

public class WifiConfigEntry {
    public String ssid;
    public String password;
    public String security;

    public WifiConfigEntry() {
    }

    public WifiConfigEntry(String nff) {
        // Needs three ':'-separated fields with no ':' inside them and a non-empty last field.
        // trim strips the NUL that serialize appends, so "N:p:WPA\0" round-trips.
        String[] s = nff.trim().split(":");
        ssid = s[0];
        password = s[1];
        security = s[2];
    }

    public String serialize() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ssid).append(":").append(password).append(":").append(security).append("\0");
        return buffer.toString();
    }
}
