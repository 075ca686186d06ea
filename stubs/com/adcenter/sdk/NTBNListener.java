// Stand-in for the ad network SDK's banner/native listener (com.adcenter.sdk), not served by any registry.
package com.adcenter.sdk;

public interface NTBNListener {
    void onFinish(boolean isShow, String networkName);
}
