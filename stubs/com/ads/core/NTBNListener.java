// Stand-in for the ad SDK's banner listener (com.ads.core), not served by any registry.
package com.ads.core;

public interface NTBNListener {
    void onFinish(boolean isShow, String networkName);
}
