/*
 * Holds the parsed subscription-product configuration: regular and plus item lists, promotion
 * flags, a recommended index and optional splash data. parse works in order: regular items, then
 * one-time items that overwrite regular slots, then the recommendation, then plus items (taken
 * from the built-in default when absent), then splash data. A missing required part returns early
 * and leaves every later field at its default. Each entry is a SkuItem that parses its own fields
 * and resolves its button label from a per-language map.
 */
package com.jalnolin.clean.pop.app.premium;

import android.text.TextUtils;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.LocaleUtil;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.JsonConfig;
import controlfile.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class PremiumSkuData extends JsonConfig {
    public static class SkuItem {

        /**
         * Map from language code to button text; null when bt_text is absent or is not a JSON
         * object.
         */
        private JSONObject btText;
        public String skuId;
        public String name;
        public String price;
        public String saleText;
        public String unitPrice;
        public String itemText;
        public boolean isPromotionsNew;
        public boolean recommended;
        public boolean selected;
        public int replaceIndex;
        public String flagText;

        public void parse(JSONObject json) {
            skuId = json.optString("skuid");
            name = json.optString("name");
            price = json.optString("price");
            saleText = json.optString("sale", "");
            unitPrice = json.optString("unit_price");
            isPromotionsNew = json.optBoolean("is_promotions_new");
            btText = json.optJSONObject("bt_text");
            itemText = json.optString("item_text");
            // Stays -1 when absent, which the one-time loop in the outer parse treats as out of
            // range and skips.
            replaceIndex = json.optInt("replace_index", -1);

            // recomm is read only for ids PurchaseManager treats as premium in-app keys; other
            // items keep false here, though the outer parse may still set the flag through the
            // recommended index.
            boolean isInApp = PurchaseManager.isPremiumInAppKey(skuId);
            if (isInApp) {
                recommended = json.optBoolean("recomm", false);
            }

            flagText = json.optString("flag_txt");
            selected = json.optBoolean("select", false);
        }

        /**
         * Whenever there is no map, or the chosen language maps to empty text, the label falls
         * back to a resource string: the free-start text for one fixed id or any id containing
         * free, otherwise the pay text.
         */
        public String getButtonText(){
            if (btText == null) {
                if ("es_premiun_global1m_1211".equals(skuId) || skuId.contains("free")) {
                    return FileExplorerApplication.getAppContext().getString(R.string.premium_free_begin_now);
                } else {
                    return FileExplorerApplication.getAppContext().getResources().getString(R.string.premium_pay);
                }
            }

            String language = LocaleUtil.getCurrentLanguage().toLowerCase();
            // The language is lowercased to match the map keys. With map {en: Buy} and current
            // language fr, the en entry gives Buy; if en is missing too, optString yields empty
            // text and the fallback applies.
            if (!btText.has(language)) {
                language = "en"; // 如果不支持当前语言，使用英文
            }

            String text = btText.optString(language);
            if (TextUtils.isEmpty(text)) {
                if ("es_premiun_global1m_1211".equals(skuId) || skuId.contains("free")) {
                    text = FileExplorerApplication.getAppContext().getString(R.string.premium_free_begin_now);
                } else {
                    text = FileExplorerApplication.getAppContext().getResources().getString(R.string.premium_pay);
                }
            }

            return text;
        }
    }
    /**
     * Load state passed in by PremiumSkuCms, for example 3 when the default config was used.
     */
    public final int variant;

    public List<SkuItem> skuList;
    public List<SkuItem> plusSkuList;
    /**
     * Both free flags are set true only when every id in their list contains free; they stay false
     * if parse returns before reaching that list.
     */
    public boolean plusAllFree = false;
    public boolean allFree = false;

    public boolean hasPromotions;
    public String promotionsTips;
    public boolean firstTabPlus;
    public int recommIndex;
    public PremiumSplashInfoData splashInfo;
    public SkuItem selectedPlusSku;
    public boolean hasOneTimeSku = false;

    PremiumSkuData(int variant) {
        this.variant = variant;
    }

    /**
     * SneakyThrows lets a JSONException from getJSONObject escape unchecked; PremiumSkuCms catches
     * it and marks the parse as failed.
     */
    @Override
    @SneakyThrows
    public void parse(JSONObject json) {
        enabled = json.optBoolean("enable");
        if(!enabled){
            return;
        }

        json = json.optJSONObject("datas");
        if (json == null) {
            return;
        }
        // An absent or empty regular list ends parsing here, so promotions, plus items and splash
        // data all stay unset.
        JSONArray jSkuData = json.optJSONArray("sku_datas");

        if(jSkuData == null || jSkuData.length() == 0) {
            return;
        }

        hasPromotions = json.optBoolean("has_promotions");
        promotionsTips = json.optString("promotions_tips");
        AdUnlockStore.getInstance().setHasPromotions(hasPromotions);
        AdUnlockStore.getInstance().setPromotionsTips(promotionsTips);
        firstTabPlus = json.optBoolean("first_tab_plus", true);
        recommIndex = json.optInt("recomm", -1);

        skuList = new ArrayList<>();
        SkuItem skuItem;
        // This local shadows the field and is copied into this.allFree only after the one-time
        // items are applied.
        boolean allFree = true;
        for(int i = 0, count = jSkuData.length(); i < count; i++) {
            JSONObject itemJson = jSkuData.optJSONObject(i);
            if(itemJson == null) {
                continue;
            }
            skuItem = new SkuItem();
            skuItem.parse(itemJson);
            skuList.add(skuItem);
            if (!skuItem.skuId.contains("free")) {
                allFree = false;
            }
        }

        boolean hasRecommended = false;

        JSONArray oneTimeArray = json.optJSONArray("one_time_skus");
        if (oneTimeArray != null && oneTimeArray.length() > 0) {
            for (int i = 0, count = oneTimeArray.length(); i < count; ++i) {
                JSONObject oneTimeJson = oneTimeArray.getJSONObject(i);
                if (oneTimeJson == null) {
                    continue;
                }
                skuItem = new SkuItem();
                skuItem.parse(oneTimeJson);

                // A one-time item must name an existing slot: with three regular items,
                // replace_index 0 to 2 replaces that item in place, while -1 or 3 is skipped. Any
                // item that lands makes allFree false, whichever branch runs.
                if (skuItem.replaceIndex < 0 || skuItem.replaceIndex >= skuList.size()) {
                    continue;
                } else {
                    hasOneTimeSku = true;
                    skuList.remove(skuItem.replaceIndex);
                    skuList.add(skuItem.replaceIndex, skuItem);
                }
                if (skuItem.recommended) {
                    hasRecommended = true;
                    allFree = false;
                } else {
                    allFree = false;
                }
            }
        }

        this.allFree = allFree;

        // The configured index applies only if no one-time item that landed was recommended and it
        // lies between 1 and size-1; with recomm 2 and three items, the third item is marked.
        if (!hasRecommended && recommIndex > 0 && recommIndex < skuList.size()) {
            skuList.get(recommIndex).recommended = true;
        }

        JSONArray jPlusSkuData = json.optJSONArray("plus_sku_datas");
        // Only a missing plus list falls back to the default config's plus items; an empty array
        // is used as it is.
        if (jPlusSkuData == null) {
            JSONObject defaultJson = new JSONObject(PremiumSkuCms.getInstance().getDefaultConfig());
            defaultJson = defaultJson.optJSONObject("datas");
            jPlusSkuData = defaultJson.optJSONArray("plus_sku_datas");
        }

        if (jPlusSkuData == null) {
            return;
        }

        // Defaults to 1, which with the built-in list selects the item named 1; if several names
        // match, the last one wins.
        String retainMonth = json.optString("retain_month", "1");

        plusSkuList = new ArrayList<>();
        boolean allFreePlus = true;
        for (int i = 0, length = jPlusSkuData.length(); i < length; i++) {
            JSONObject skuJson = jPlusSkuData.getJSONObject(i);
            if (skuJson == null) {
                continue;
            }

            SkuItem plusSkuItem = new SkuItem();
            plusSkuItem.parse(skuJson);
            plusSkuList.add(plusSkuItem);
            if (!plusSkuItem.skuId.contains("free")) {
                allFreePlus = false;
            }
            if (TextUtils.equals(plusSkuItem.name, retainMonth)) {
                selectedPlusSku = plusSkuItem;
            }
        }

        plusAllFree = allFreePlus;

        // Splash data is optional; a failure while parsing it clears only splashInfo and leaves
        // the rest of this object intact.
        json = json.optJSONObject("splash");
        if (json == null) {
            return;
        }
        try {
            splashInfo = new PremiumSplashInfoData();
            splashInfo.parse(json);
        } catch (Exception e) {
            e.printStackTrace();
            splashInfo = null;
        }
    }
}
