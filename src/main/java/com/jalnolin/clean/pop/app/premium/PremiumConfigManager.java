/*
 * Lazily created singleton config module for premium purchase options. It parses JSON into
 * PremiumConfig, returns null when no usable sku was found, and supplies a built-in JSON default.
 */
package com.jalnolin.clean.pop.app.premium;

import controlfile.BaseConfigControl;
import controlfile.ConfigConstants;
import controlfile.JsonConfig;

import org.json.JSONObject;

public class PremiumConfigManager extends BaseConfigControl {

    private static PremiumConfigManager instance;

    private PremiumConfigManager() {
        super(ConfigConstants.PREMIUM_CONFIG, false);
    }

    @Override
    protected JsonConfig parseConfig(String jsonString, int configVersion, boolean updated) {
        return parsePremiumConfig(jsonString, configVersion, updated);
    }

    protected PremiumConfig parsePremiumConfig(String jsonString, int configVersion, boolean updated) {
        PremiumConfig config = new PremiumConfig();
        try {
            JSONObject obj = new JSONObject(jsonString);
            config.parse(obj);
        } catch (Exception e) {
            // A parse error is only logged. The isEmpty check below then decides, so malformed
            // JSON with no usable sku gives null.
            logException(e);
        }
        if (config.isEmpty()) {
            return null;
        }
        return config;
    }

    public synchronized static PremiumConfigManager getInstance() {
        if (instance == null) {
            instance = new PremiumConfigManager();
        }
        return instance;
    }

    @Override
    protected String getDefaultConfig() {
        // The default has one autobackup sku with an empty bt_text, so its button falls back to
        // the premium_pay resource. Its enable and name keys are not read by PremiumConfig.parse.
        String configData = "{\n" +
                " \"enable\": true,\n" +
                " \"name\": \"inapp\",\n" +
                " \"datas\": {\n" +
                "  \"autobackup\": {\n" +
                "   \"skuid\": \"es_premium_autobackup_0321\",\n" +
                "   \"sku_price\": \"$19.99\",\n" +
                "   \"sku_sale\": \"$59.99\",\n" +
                "   \"bt_text\": \"\"\n" +
                "  }\n" +
                " }\n" +
                "}";
        return configData;
    }
}
