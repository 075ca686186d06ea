package com.jalnolin.clean.ui.topclassify;

import org.json.JSONObject;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.JsonConfig;

/**
 * Top category bar settings. Remote config module (TOP_CLASSIFY); the CMS is offline here, so only
 * the built-in default (empty)
 * applies and nothing reads its values.
 */
public class TopClassifyConfig extends BaseConfigControl {
    public TopClassifyConfig() {
        super(ConfigKeys.TOP_CLASSIFY, true);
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
