/*
 * Supplies the splash campaign settings through one eagerly created control, wrapping the raw JSON
 * in PremiumSplashCampaignData and defaulting to an empty time window, a show count of 0, a
 * 24-hour interval and version 0.
 */
package com.jalnolin.clean.pop.app.premium;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.JsonConfig;

public class PremiumSplashCampaignConfig extends BaseConfigControl {
    private static final PremiumSplashCampaignConfig instance = new PremiumSplashCampaignConfig();

    private PremiumSplashCampaignConfig() {
        super(ConfigKeys.PREMIUM_SPLASH_CAMPAIGN, false);
    }

    @Override
    protected JsonConfig parseConfig(String json, int state, boolean isSub) {
        return new PremiumSplashCampaignData(json);
    }

    public static PremiumSplashCampaignConfig getInstance() {
        return instance;
    }

    @Override
    protected String getDefaultConfig() {
        return "{" +
                "\"begin_time\": \"\"," +
                "\"end_time\": \"\"," +
                "\"show_count\": 0," +
                "\"interval\": 24," +
                "\"v\": 0" +
                "}";
    }
}
