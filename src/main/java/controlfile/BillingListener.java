package controlfile;

/**
 * Purchase callbacks of PurchaseManager. Every implementer overrides only the ones it needs;
 * PurchaseManager calls all of them.
 */
public interface BillingListener extends PremiumStateListener {
    /** After a purchase attempt: whether it succeeded and whether the bought item is a one-time (in-app) one. */
    default void onPurchaseFinished(boolean success, boolean isInApp) {
    }

    /** The premium state as (free, premium). */
    default void onPremiumStateChanged(boolean free, boolean isPremium) {
    }

    /** A product was bought: its id and price text (may be null). */
    default void notifyPurchaseChanged(String skuId, String price) {
    }
}
