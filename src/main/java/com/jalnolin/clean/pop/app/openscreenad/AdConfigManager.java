/*
 * Config module for splash ads. It parses JSON into an AdConfig and keeps the last good result as
 * the cached config. After loading, it starts image downloads so SplashAdController can later find
 * the pictures in the disk cache.
 */
package com.jalnolin.clean.pop.app.openscreenad;

import android.text.TextUtils;

import controlfile.BaseConfigControl;
import controlfile.ConfigConstants;
import controlfile.ConfigParser;
import controlfile.ImageLoadHelper;
import controlfile.JsonConfig;

import java.util.List;

public class AdConfigManager extends BaseConfigControl {

    private AdConfig adConfig;

    public AdConfigManager() {
        super(ConfigConstants.AD_CONFIG, true);
    }

    @Override
    protected JsonConfig parseConfig(String jsonString, int configVersion, boolean fromCache) {
        ConfigParser<AdConfig> parser = new ConfigParser<>(new AdConfig());
        try {
            parser.parse(jsonString);
        } catch (Exception e) {
            logException(e);
            // On an exception the parser is reset before the valid and data checks. If either
            // check fails, null is returned and the previous adConfig stays in place.
            parser.reset();
        }
        if (!parser.valid) return null;
        if (parser.data == null) return null;
        adConfig = parser.data;

        return adConfig;
    }

    @Override
    protected String getDefaultConfig() {
        // Returns null, so there is no built-in ad list.
        return null;
    }

    @Override
    protected JsonConfig getCachedConfig() {
        return adConfig;
    }

    @Override
    public void resetConfig() {
        super.resetConfig();
    }

    @Override
    protected JsonConfig onConfigLoaded(JsonConfig config) {
        if (config != null && config instanceof AdConfig) {
            List<AdConfig.AdItem> ads = ((AdConfig) config).ads;
            if (ads == null || ads.size() == 0) {
                return super.onConfigLoaded(config);
            }

            for (AdConfig.AdItem item : ads) {
                // Mode-1 items and items without a source URL are not preloaded. Every path still
                // ends in the base onConfigLoaded.
                if (item.isAdModeOne() || TextUtils.isEmpty(item.sourceUrl)) {
                    continue;
                }

                ImageLoadHelper.loadImage(item.sourceUrl);
            }
        }

        return super.onConfigLoaded(config);
    }
}
