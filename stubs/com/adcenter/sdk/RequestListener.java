// Stand-in for the ad network SDK's init listener (com.adcenter.sdk), not served by any registry.
package com.adcenter.sdk;

public interface RequestListener {
    void onUpdate(boolean result);

    void onScreenCreated(Object screen);

    void onScreenStart(Object screen);

    void onFinish(int statusCode, String des);
}
