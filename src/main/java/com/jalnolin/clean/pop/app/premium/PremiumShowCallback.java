/*
 * Receives the splash premium data to show, along with an isAuto flag.
 */
package com.jalnolin.clean.pop.app.premium;

public interface PremiumShowCallback {
    void onShow(PremiumSplashInfoData premiumData, boolean isAuto);
}
