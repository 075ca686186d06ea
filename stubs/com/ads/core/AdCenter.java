// Stand-in for the ad SDK facade (com.ads.core.AdCenter), not served by any registry; the same
// facade as com.adcenter.sdk.AdCenter: loads report no fill, nothing is shown.
package com.ads.core;

import android.app.Activity;
import android.view.ViewGroup;

public class AdCenter {
    public static void showBanner(String placement, Activity activity, ViewGroup container, NTBNListener listener) {
        if (listener != null) {
            listener.onFinish(false, "no fill");
        }
    }

    public static void loadAds(Activity activity, String param) {
        com.adcenter.sdk.AdCenter.loadAds(activity, param);
    }

    public static void showAds(Activity activity, String param) {
        com.adcenter.sdk.AdCenter.showAds(activity, param);
    }
}
