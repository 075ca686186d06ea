package com.jalnolin.clean.ui.floatingwindows;

import org.json.JSONObject;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.JsonConfig;

/**
 * Floating window switches. Remote config module (FLOATING_WINDOW); the CMS is offline here, so only
 * the built-in default (empty)
 * applies and nothing reads its values.
 */
public class FloatingWindowManager extends BaseConfigControl {
    private static FloatingWindowManager instance;

    public static synchronized FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    private FloatingWindowManager() {
        super(ConfigKeys.FLOATING_WINDOW, true);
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
