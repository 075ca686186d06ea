/*
 * Loads the remote subscription-product configuration and turns it into a PremiumSkuData held by
 * one shared control. The base control hands the raw JSON to parseConfig, which swaps a bare empty
 * object for the built-in default and caches the result for getData and getSkuData. After parsing,
 * a switched-off config, a missing regular list or a missing plus list are each reported as
 * errors. The object is still returned, so callers get whatever was parsed.
 */
package com.jalnolin.clean.pop.app.premium;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.JsonConfig;

import org.json.JSONObject;

public class PremiumSkuCms extends BaseConfigControl {
    /**
     * Result of the latest parseConfig call; null until the first parse and replaced on each later
     * one, so getData always reflects the most recent configuration.
     */
    private PremiumSkuData data;
    private PremiumSkuCms() {
        super(ConfigKeys.PREMIUM_SKU, false);
    }

    @Override
    protected JsonConfig parseConfig(String json, int state, boolean isSub) {
        // Only a literal empty object triggers the default JSON, and state is then forced to 3,
        // tagging the result as built from defaults; any other string, even invalid JSON, is
        // parsed as given.
        if ("{}".equals(json)) {
            json = getDefaultConfig();
            state = 3; // 使用默认配置
        }
        try {
            // The data object is created before the JSON is parsed, so if parsing throws, the
            // catch block still has an instance to mark as failed and the checks below never see
            // null.
            data = new PremiumSkuData(state);
            JSONObject jsonObj = new JSONObject(json);
            data.parse(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
            // The partial object is kept and flagged rather than dropped; lists that parsing never
            // reached stay null, so the checks below fire as well.
            data.markParseFailed();
            reportError(new RuntimeException("解析订阅配置CMS异常！"));
        }

        // These checks only report and never stop the return: with enable false, parse returns
        // before filling either list, so all three errors are raised and an object with enabled
        // false is still returned.
        if (!data.enabled) {
            reportError(new RuntimeException("必须配置订阅CMS！"));
        }
        if (data.skuList == null || data.skuList.isEmpty()) {
            reportError(new RuntimeException("必须配置普通订阅商品！"));
        }
        if (data.plusSkuList == null || data.plusSkuList.isEmpty()) {
            reportError(new RuntimeException("必须配置Plus订阅商品！"));
        }

        return data;
    }

    @Override
    public JsonConfig getData() {
        return data;
    }

    public JsonConfig getSkuData() {
        return getData();
    }

    @Override
    protected JsonConfig onConfigLoaded(JsonConfig config) {
        return super.onConfigLoaded(config);
    }

    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still build just one
     * control.
     */
    private static PremiumSkuCms instance = null;
    public static synchronized PremiumSkuCms getInstance() {
        if (instance == null) {
            instance = new PremiumSkuCms();
        }
        return instance;
    }

    /**
     * Used when the delivered JSON is an empty object, and also read by PremiumSkuData when
     * plus_sku_datas is absent. Each item's bt_text here is a plain string, which optJSONObject
     * turns into null, so every default item uses the resource button text.
     */
    @Override
    protected String getDefaultConfig(){
        String config =
                "{\n" +
                        "    \"enable\": true,\n" +
                        "    \"name\": \"sku\",\n" +
                        "    \"datas\": {\n" +
                        "        \"has_promotions\": false,\n" +
                        "        \"promotions_tips\": \"\",\n" +
                        "        \"first_tab_plus\": true,\n" +
                        "        \"sku_datas\": [\n" +
                        "            {\n" +
                        "                \"skuid\": \"es_premiun_global1m_1211\",\n" +
                        "                \"name\": \"1\",\n" +
                        "                \"price\": \"$0.99\",\n" +
                        "                \"unit_price\": \"$0.99\",\n" +
                        "                \"is_promotions_new\": false,\n" +
                        "                \"bt_text\": \"\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"skuid\": \"es_premiun_12m_12041\",\n" +
                        "                \"name\": \"12\",\n" +
                        "                \"price\": \"$6.49\",\n" +
                        "                \"unit_price\": \"$0.54\",\n" +
                        "                \"is_promotions_new\": true,\n" +
                        "                \"bt_text\": \"\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"skuid\": \"es_premiun_20180814\",\n" +
                        "                \"name\": \"6\",\n" +
                        "                \"price\": \"$4.49\",\n" +
                        "                \"unit_price\": \"$0.75\",\n" +
                        "                \"is_promotions_new\": false,\n" +
                        "                \"bt_text\": \"\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"plus_sku_datas\": [\n" +
                        "            {\n" +
                        "                \"skuid\": \"es_premiun_plus_1mfree15_03212\",\n" +
                        "                \"name\": \"1\",\n" +
                        "                \"price\": \"$5.99\",\n" +
                        "                \"unit_price\": \"$5.99\",\n" +
                        "                \"is_promotions_new\": false,\n" +
                        "                \"bt_text\": \"\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"skuid\": \"es_premiun_plus_12m_03211\",\n" +
                        "                \"name\": \"12\",\n" +
                        "                \"price\": \"$35.99\",\n" +
                        "                \"unit_price\": \"$2.99\",\n" +
                        "                \"is_promotions_new\": true,\n" +
                        "                \"bt_text\": \"\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"skuid\": \"es_premiun_plus_6m_03213\",\n" +
                        "                \"name\": \"6\",\n" +
                        "                \"price\": \"$24.99\",\n" +
                        "                \"unit_price\": \"$4.17\",\n" +
                        "                \"is_promotions_new\": false,\n" +
                        "                \"bt_text\": \"\"\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    }\n" +
                        "}";
        return config;
    }

}
