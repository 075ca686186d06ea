package controlfile;

/**
 * Told by PurchaseManager when the premium state changes: first argument is whether the user is
 * premium now, second whether that comes from a subscription.
 */
public interface PremiumStateListener {
    default void onStateChanged(boolean isPremium, boolean isSubscription) {
    }
}
