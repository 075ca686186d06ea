// Stand-in for the Audience Network SDK's AdSettings (com.facebook.ads), not used as a real SDK here.
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        if (deviceIdHash != null) {
            testDevices.add(deviceIdHash);
        }
    }
}
