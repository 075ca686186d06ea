/*
 * Turns the FORCE_UPDATE config string into a ForceUpdateInfo through the ConfigSwitch createState
 * hook, and the singleton exposes it through getInfo(). An empty string, a missing config and
 * unparsable JSON all end in an info whose needsUpdate() is false, so callers of getInfo() never
 * get null.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.text.TextUtils;

import controlfile.ConfigItem;
import controlfile.ConfigKeys;
import controlfile.ConfigSwitch;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdateModule extends ConfigSwitch {

    private static final ForceUpdateModule INSTANCE = new ForceUpdateModule();
    /**
     * Shared all-blank instance, returned both for empty input and when getConfig() has nothing.
     */
    private static final ForceUpdateInfo EMPTY_INFO = new ForceUpdateInfo();

    private ForceUpdateModule() {
        super(ConfigKeys.FORCE_UPDATE);
    }

    public static ForceUpdateModule getInstance() {
        return INSTANCE;
    }

    /**
     * Only v is used; s and e are ignored by this module.
     */
    @Override
    protected ConfigItem createState(String v, int s, boolean e) {
        return newInfo(v, s, e);
    }

    protected ForceUpdateInfo newInfo(String v, int s, boolean e) {
        // Only a null or empty string maps to the shared EMPTY_INFO; any other text, even invalid
        // JSON, builds a new object.
        return TextUtils.isEmpty(v) ? EMPTY_INFO : new ForceUpdateInfo(v);
    }

    public ForceUpdateInfo getInfo() {
        ConfigItem info = getConfig();
        // A null config yields EMPTY_INFO instead of null.
        if (info == null) {
            return EMPTY_INFO;
        }
        return (ForceUpdateInfo) info;
    }

    public static class ForceUpdateInfo extends ConfigItem {
        private final boolean force;
        public final String title;
        public final String message;
        public final String packageName;

        private ForceUpdateInfo() {
            force = false;
            title = "";
            message = "";
            packageName = "";
        }

        private ForceUpdateInfo(String v) {
            JSONObject config;
            try {
                config = new JSONObject(v);
            } catch (JSONException e) {
                // Malformed JSON falls back to an empty object, so every field takes its default
                // instead of the constructor throwing.
                config = new JSONObject();
            }

            force = config.optBoolean("force");
            title = config.optString("title", "");
            message = config.optString("message", "");
            packageName = config.optString("package");
        }

        public boolean needsUpdate() {
            // Needs both the flag and a package name; {"force":true} alone gives false.
            return force && !TextUtils.isEmpty(packageName);
        }
    }
}
