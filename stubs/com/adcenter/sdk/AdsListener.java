// Stand-in for the ad network SDK's ad-event listener (com.adcenter.sdk), not served by any registry.
package com.adcenter.sdk;

public interface AdsListener {
    void onDismissed(String param);

    void onError(String param, String err);

    void onLoaded(String param);

    void onStartLoad(String param);

    void onAdOpened(String param);
}
