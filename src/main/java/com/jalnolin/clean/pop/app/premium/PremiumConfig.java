/*
 * Parses the premium purchase JSON into a map of sku entries keyed by type, reading only the
 * "autobackup" entry under "datas". PremiumConfigManager treats an empty result as no config, and
 * callers look entries up with getSku.
 */
package com.jalnolin.clean.pop.app.premium;

import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.JsonConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class PremiumConfig extends JsonConfig {

    public HashMap<String, PremiumSku> skus;

    @Override
    public void parse(JSONObject json) {
        JSONObject datas = json.optJSONObject("datas");
        if (datas == null) return;
        // skus stays null without a datas object. It becomes an empty map when autobackup is
        // missing or has no skuid, and isEmpty is true in both cases.
        this.skus = new HashMap<>();
        JSONObject data = datas.optJSONObject("autobackup");
        if (data != null) {
            PremiumSku sku = PremiumSku.parse(data, "autobackup");
            if (sku != null) {
                skus.put("autobackup", sku);
            }
        }
    }

    public PremiumSku getSku(String id) {
        if (this.skus == null) return null;
        return this.skus.get(id);
    }

    public boolean isEmpty() {
        return this.skus == null || this.skus.size() == 0;
    }

    public static class PremiumSku {

        public String type;
        public String skuId;
        public String skuSale;
        public String skuPrice;
        private String buttonText;

        /**
         * Falls back to the premium_pay string resource when bt_text was missing or empty, as it
         * is in the built-in default config.
         */
        public String getButtonText() {
            if (!TextUtils.isEmpty(buttonText)) {
                return buttonText;
            }
            return FileExplorerApplication.getInstance().getResources().getString(R.string.premium_pay);
        }

        public static PremiumSku parse(JSONObject obj, String type) {
            PremiumSku sku = new PremiumSku();
            sku.skuId = obj.optString("skuid");
            // An entry without a skuid yields null and is left out of the map.
            if (TextUtils.isEmpty(sku.skuId)) return null;
            sku.type = type;
            sku.skuSale = obj.optString("sku_sale");
            sku.skuPrice = obj.optString("sku_price");
            sku.buttonText = obj.optString("bt_text");
            return sku;
        }
    }
}
