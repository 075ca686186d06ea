// Stand-in for the Audience Network SDK's AdSettings (com.facebook.ads), not used as a real SDK here:
// no ads are loaded, so test devices are not kept.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
