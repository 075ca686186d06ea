/*
 * Holds the remote "shortcut" config and answers whether a given shortcut type may be created. The
 * base class supplies the config text, and parseConfig turns it into a ShortcutConfig. canCreate
 * reads the current config and allows a type only when the config is enabled and its flag for that
 * type is true.
 */
package com.jalnolin.clean.pop.app.shortcut;

import org.json.JSONObject;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.ConfigParser;
import controlfile.JsonConfig;

/**
 * Remote switch for the home-screen shortcuts the app may offer to create
 * ({"name":"shortcut","enable":..,"datas":{"disk_analysis":..}}); the built-in config allows the
 * disk-analysis shortcut.
 */
public class ShortcutManager extends BaseConfigControl {
    public static final int DISK_ANALYSIS = ShortcutHelper.DISK_ANALYSIS;

    private static final String DEFAULT_CONFIG =
            "{\"name\":\"shortcut\",\"enable\":true,\"datas\":{\"disk_analysis\":true}}";

    private static ShortcutManager instance;

    /**
     * Synchronized lazy creation, so concurrent first callers share a single instance.
     */
    public static synchronized ShortcutManager getInstance() {
        if (instance == null) {
            instance = new ShortcutManager();
        }
        return instance;
    }

    private ShortcutManager() {
        super(ConfigKeys.SHORTCUT, false);
    }

    /** The shortcut config: which shortcuts may be created. */
    public static class ShortcutConfig extends JsonConfig {
        public boolean diskAnalysis;

        @Override
        public void parse(JSONObject json) {
            // A missing key counts as false, so a config without "disk_analysis" turns that
            // shortcut off.
            diskAnalysis = json.optBoolean("disk_analysis", false);
        }
    }

    @Override
    protected JsonConfig parseConfig(String json, int source, boolean update) {
        // A parse exception is logged and, like a config the parser marks as invalid, yields null.
        // The enabled flag is copied from the parser onto the data, because canCreate reads it
        // there.
        ConfigParser<ShortcutConfig> parser = new ConfigParser<>(new ShortcutConfig());
        try {
            parser.parse(json);
        } catch (Exception e) {
            logException(e);
            return null;
        }
        if (!parser.valid) {
            return null;
        }
        parser.data.enabled = parser.enabled;
        return parser.data;
    }

    @Override
    protected String getDefaultConfig() {
        return DEFAULT_CONFIG;
    }

    public boolean canCreate(int type) {
        JsonConfig config = getConfig();
        // A null config, one of another type or a disabled one allows no shortcut at all.
        if (!(config instanceof ShortcutConfig) || !config.enabled) {
            return false;
        }
        // Only DISK_ANALYSIS can be allowed. Any other type, for example 2, gives false even when
        // the config is enabled.
        return type == DISK_ANALYSIS && ((ShortcutConfig) config).diskAnalysis;
    }
}
