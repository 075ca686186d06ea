package com.jalnolin.clean.pop.view.utils;

import org.json.JSONObject;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.JsonConfig;

/**
 * Display settings. Remote config module (DISPLAY); the CMS is offline here, so only
 * the built-in default (empty)
 * applies and nothing reads its values.
 */
public class DisplayConfig extends BaseConfigControl {
    public DisplayConfig() {
        super(ConfigKeys.DISPLAY, true);
    }

    @Override
    protected JsonConfig parseConfig(String json, int source, boolean update) {
        try {
            new JSONObject(json);
        } catch (Exception e) {
            onParseError(e);
        }
        return null;
    }

    @Override
    protected String getDefaultConfig() {
        return "{}";
    }
}
