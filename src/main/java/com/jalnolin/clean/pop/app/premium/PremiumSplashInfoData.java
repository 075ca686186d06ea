/*
 * Holds the splash premium offer settings: an enabled flag, a limit count, hour-based timings and
 * up to two skus parsed from JSON. It is Parcelable so it can travel in an Intent or Bundle, with
 * the two skus written as Serializable objects. PremiumShowCallback hands it to whatever presents
 * the offer.
 */
package com.jalnolin.clean.pop.app.premium;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSplashInfoData implements Parcelable {
    public boolean enabled = false;
    public int limitCount = 0;
    public int intervalHours = 24;
    public int protectedHours = 0;
    public boolean hasPromotion = false;
    public boolean showOneSkuItem = false;
    public PremiumSplashSku primarySku;
    public PremiumSplashSku secondarySku;

    public PremiumSplashInfoData() {
    }

    protected PremiumSplashInfoData(Parcel in) {
        readFromParcel(in);
    }

    public void parse(JSONObject json) {
        try {
            if (json == null) return;
            // getBoolean throws when "open" is missing or not a boolean, and that error is
            // rethrown unchecked below. A closed config returns here, keeping every other field at
            // its default.
            this.enabled = json.getBoolean("open");
            if (!this.enabled) return;
            showOneSkuItem = json.optBoolean("show_one_sku_item", false);
            this.limitCount = json.optInt("limit_c", 0);
            this.intervalHours = json.optInt("interval_t", 24);
            this.protectedHours = json.optInt("protected_t", 0);
            this.hasPromotion = json.optBoolean("has_promotion");
            JSONObject sku = json.optJSONObject("sku1");
            if (sku != null) {
                // PremiumSplashSku.parse returns null for an sku without sku_id, so such slots
                // stay null and are not counted by countSkus or isEmpty.
                primarySku = PremiumSplashSku.parse(sku);
            }
            sku = json.optJSONObject("sku2");
            if (sku != null) {
                secondarySku = PremiumSplashSku.parse(sku);
            }
        } catch (JSONException e) {
            // Throwing the result satisfies the compiler. sneakyThrow itself throws the original
            // JSONException, which callers receive without a declared checked exception.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as-is and the
        // method never returns.
        throw (T) thrown;
    }

    public int countSkus() {
        int count = 0;
        if (primarySku != null) count++;
        if (secondarySku != null) count++;
        return count;
    }

    public boolean isEmpty() {
        return primarySku == null && secondarySku == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel exactly: three ints, the promotion byte, two
        // Serializable skus, then the showOneSkuItem and enabled bytes.
        dest.writeInt(this.limitCount);
        dest.writeInt(this.intervalHours);
        dest.writeInt(this.protectedHours);
        dest.writeByte((byte) (this.hasPromotion ? 1 : 0));
        dest.writeSerializable(this.primarySku);
        dest.writeSerializable(this.secondarySku);
        dest.writeByte((byte) (this.showOneSkuItem ? 1 : 0));
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }

    public void readFromParcel(Parcel src) {
        this.limitCount = src.readInt();
        this.intervalHours = src.readInt();
        this.protectedHours = src.readInt();
        // Booleans travel as bytes, and any non-zero byte reads as true.
        this.hasPromotion = src.readByte() != 0;
        this.primarySku = (PremiumSplashSku) src.readSerializable();
        this.secondarySku = (PremiumSplashSku) src.readSerializable();
        this.showOneSkuItem = src.readByte() != 0;
        this.enabled = src.readByte() != 0;
    }

    public static final Creator<PremiumSplashInfoData> CREATOR = new Creator<PremiumSplashInfoData>() {
        @Override
        public PremiumSplashInfoData createFromParcel(Parcel in) {
            return new PremiumSplashInfoData(in);
        }

        @Override
        public PremiumSplashInfoData[] newArray(int size) {
            return new PremiumSplashInfoData[size];
        }
    };

    public static class PremiumSplashSku implements Serializable {
        private static final String KEY_SKU_ID = "sku_id";
        private static final String KEY_SKU_SALE = "sku_sale";
        private static final String KEY_SKU_PRICE = "sku_price";
        private static final String KEY_BUTTON_TEXT = "btn_text";
        private static final String KEY_PROMOTION_SALE = "promotion_s";
        private static final String KEY_PROMOTION_TIPS = "promotion_t";
        private static final String KEY_HOT = "hot";
        private static final String KEY_PERIOD = "period";
        private static final String KEY_UNIT_PRICE = "unit_price";

        /**
         * These string fields start empty, while pPeriod and pUnitPrice start null until parse
         * fills them.
         */
        public String pSkuId = "";
        public String pSkuSale = "";
        public String pSkuPrice = "";
        public String pButtonText = "";
        public String pPromotionSale = "";
        public String pPromotionTips = "";
        public boolean pHot;
        public String pPeriod;
        public String pUnitPrice;

        /**
         * Returns null when sku_id is missing or empty. The other keys fall back to empty strings
         * or false when absent.
         */
        public static PremiumSplashSku parse(JSONObject obj) {
            PremiumSplashSku sku = new PremiumSplashSku();
            sku.pSkuId = obj.optString(KEY_SKU_ID);
            if (TextUtils.isEmpty(sku.pSkuId)) {
                return null;
            }

            sku.pSkuSale = obj.optString(KEY_SKU_SALE);
            sku.pSkuPrice = obj.optString(KEY_SKU_PRICE);
            sku.pButtonText = obj.optString(KEY_BUTTON_TEXT);
            sku.pPromotionSale = obj.optString(KEY_PROMOTION_SALE);
            sku.pPromotionTips = obj.optString(KEY_PROMOTION_TIPS);
            sku.pHot = obj.optBoolean(KEY_HOT);
            sku.pPeriod = obj.optString(KEY_PERIOD);
            sku.pUnitPrice = obj.optString(KEY_UNIT_PRICE);

            return sku;
        }
    }
}
