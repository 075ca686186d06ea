package com.jalnolin.clean.pop.app.analysis;

import org.json.JSONObject;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.JsonConfig;

/**
 * Storage analysis switches. Remote config module (ANALYSIS); the CMS is offline here, so only
 * the built-in default (empty)
 * applies and nothing reads its values.
 */
public class AnalysisConfig extends BaseConfigControl {
    public AnalysisConfig() {
        super(ConfigKeys.ANALYSIS, true);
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
