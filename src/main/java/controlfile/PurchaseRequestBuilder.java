/*
 * Holds the fields PurchaseManager.purchase reads: activity, sku id, sku type, payload, and an
 * extra value with its mode. A Builder writes into one request object and build returns that same
 * object. By default the type is "subs" and the payload is empty.
 */
package controlfile;

import android.app.Activity;

import com.jalnolin.clean.statistics.TraceRoute;

/**
 * Builds the request PurchaseManager.purchase takes. The setters come in the spellings the
 * callers use (setSku/setSkuId, setType/setSkuType/setChannel, ...), each pair sets one field.
 * Source, trace route and unlock item are taken but not kept: the purchase needs none of them.
 */
public class PurchaseRequestBuilder {
    public Activity activity;
    public String skuId;
    /**
     * Only the exact string "inapp" makes isInApp true; any other value, null included, is handled
     * as a subscription.
     */
    public String skuType = "subs";
    /**
     * Empty by default, so the billing call gets a non-null payload unless setPayload(null) is
     * called.
     */
    public String payload = "";
    /** Old subscription sku to replace (or promo code), and its mode. */
    public String extra;
    /**
     * purchase treats extra as the subscription to replace only when this mode is 1.
     */
    public int extraMode;

    private PurchaseRequestBuilder() {
    }

    public boolean isInApp() {
        return "inapp".equals(skuType);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        /**
         * One request per builder; the private constructor is reachable from this nested class.
         */
        private final PurchaseRequestBuilder request = new PurchaseRequestBuilder();

        public Builder setActivity(Activity activity) {
            request.activity = activity;
            return this;
        }

        public Builder setSkuId(String skuId) {
            request.skuId = skuId;
            return this;
        }

        public Builder setSku(String skuId) {
            return setSkuId(skuId);
        }

        public Builder setSkuType(String type) {
            request.skuType = type;
            return this;
        }

        public Builder setType(String type) {
            return setSkuType(type);
        }

        public Builder setChannel(String type) {
            return setSkuType(type);
        }

        public Builder setSource(int source) {
            return this;
        }

        public Builder setFrom(int source) {
            return setSource(source);
        }

        public Builder setPayType(int source) {
            return setSource(source);
        }

        public Builder setTraceRoute(TraceRoute route) {
            return this;
        }

        public Builder setRoute(TraceRoute route) {
            return setTraceRoute(route);
        }

        public Builder setPayload(String payload) {
            request.payload = payload;
            return this;
        }

        /**
         * Sets the payload, not the extra field; setPurchaseExtra, setOldSku and addPromoCode are
         * the ones that set extra.
         */
        public Builder setExtra(String payload) {
            return setPayload(payload);
        }

        public Builder setUnlockItem(String unlockItem) {
            return this;
        }

        public Builder setPurchaseExtra(String extra, int mode) {
            request.extra = extra;
            request.extraMode = mode;
            return this;
        }

        public Builder setOldSku(String oldSku, int mode) {
            return setPurchaseExtra(oldSku, mode);
        }

        /**
         * Writes the same extra and mode fields as setOldSku, so the last of these calls wins.
         */
        public Builder addPromoCode(String code, int mode) {
            return setPurchaseExtra(code, mode);
        }

        /**
         * Returns the builder's single request, not a copy, so setter calls after build still
         * change it.
         */
        public PurchaseRequestBuilder build() {
            return request;
        }
    }
}
