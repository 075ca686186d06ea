/*
 * Keeps the purchases the billing client reports as owned in two sets, one-time products and
 * subscriptions, and answers every premium question from them. The single instance creates the
 * billing client only when the billing service exists. It reads the owned purchases once the
 * client reports it is initialized, and again on checkSubscription or a restore. The client's
 * callbacks update the sets and tell the registered listeners; purchase results always reach them
 * on the main thread. The methods that read or replace the sets are synchronized on the instance.
 */
package controlfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalnovan.filemanager.KeyPurchaseUtils;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.premium.PremiumConfig;
import com.jalnolin.clean.pop.app.premium.PremiumConfigManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The premium state and purchases, on the Play billing client (anjlab BillingProcessor). The
 * state comes only from what the billing client reports as owned: with no store on the device
 * billing is unavailable, nothing is owned and every purchase ends unpaid.
 */
public class PurchaseManager implements BillingProcessor.IBillingHandler {
    private static PurchaseManager instance;

    private final Context context;
    /**
     * Main-thread handler that delivers purchase results when they arrive on another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write list, so listeners can be added or removed while a notification loop runs.
     */
    private final CopyOnWriteArrayList<PremiumStateListener> listeners = new CopyOnWriteArrayList<>();
    /** Owned one-time products and subscriptions, as the billing client reported them. */
    private final Set<String> ownedProducts = new HashSet<>();
    private final Set<String> ownedSubscriptions = new HashSet<>();
    private BillingProcessor billingProcessor;
    /**
     * Set only by onBillingInitialized; until then isBillingAvailable is false even when a client
     * exists.
     */
    private boolean billingReady;

    private PurchaseManager(Context context) {
        this.context = context;
        // Without the billing service no client is made, billingProcessor stays null, and the
        // owned sets stay empty.
        if (BillingProcessor.isIabServiceAvailable(context)) {
            billingProcessor = new BillingProcessor(context, KeyPurchaseUtils.getLicenseKey(), this);
            billingProcessor.initialize();
        }
    }

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager(FileExplorerApplication.getAppContext());
        }
        return instance;
    }

    /** One-time (lifetime) premium products are told apart from subscriptions by their id. */
    public static boolean isPremiumInAppKey(String skuId) {
        if (TextUtils.isEmpty(skuId)) {
            return false;
        }
        // Case-insensitive substring match: "premium_Lifetime_v2" counts as one-time,
        // "premium_monthly" does not, and null or empty gives false.
        String id = skuId.toLowerCase();
        return id.contains("lifetime") || id.contains("onetime") || id.contains("one_time") || id.contains("inapp");
    }

    public boolean isBillingAvailable() {
        return billingProcessor != null && billingReady;
    }

    public synchronized boolean isPremium() {
        // Premium when any owned product has a one-time premium id, or when any subscription is
        // owned.
        return isLifetimePremium() || hasSubscription();
    }

    public synchronized boolean hasSubscription() {
        return !ownedSubscriptions.isEmpty();
    }

    public synchronized boolean isLifetimePremium() {
        for (String sku : ownedProducts) {
            if (isPremiumInAppKey(sku)) {
                return true;
            }
        }
        return false;
    }

    /** A feature bought on its own, e.g. "autobackup" with the one-time sku of the premium config. */
    public synchronized boolean isPremiumFeature(String feature) {
        // A feature counts as bought when the sku that the premium config maps to the feature name
        // is owned; without a PremiumConfig no feature counts.
        JsonConfig config = PremiumConfigManager.getInstance().getConfig();
        if (!(config instanceof PremiumConfig)) {
            return false;
        }
        PremiumConfig.PremiumSku sku = ((PremiumConfig) config).getSku(feature);
        return sku != null && ownedProducts.contains(sku.skuId);
    }

    /** A free trial is offered only by the store, to users who never bought anything. */
    public synchronized boolean isTrialEligible() {
        return isBillingAvailable() && ownedProducts.isEmpty() && ownedSubscriptions.isEmpty();
    }

    public void checkSubscription(Runnable callback) {
        checkSubscriptionWithFlag(false, callback);
    }

    /** Reads the owned purchases again (from the store when restoring), then runs the callback. */
    public void checkSubscriptionWithFlag(boolean restore, Runnable callback) {
        // Without billing the sets stay as they are and only the callback runs; otherwise the sets
        // are reread before the callback runs, on the caller's thread.
        if (isBillingAvailable()) {
            if (restore) {
                billingProcessor.loadOwnedPurchasesFromGoogle();
            }
            readOwnedPurchases();
        }
        if (callback != null) {
            callback.run();
        }
    }

    /** Starts the store's purchase flow; without billing the attempt ends unpaid at once. */
    public void purchase(PurchaseRequestBuilder request) {
        boolean started = false;
        // Unavailable billing, a null request, a missing activity or an empty sku leaves started
        // false.
        if (isBillingAvailable() && request != null && request.activity != null && !TextUtils.isEmpty(request.skuId)) {
            if (request.isInApp()) {
                started = billingProcessor.purchase(request.activity, request.skuId, request.payload);
            } else if (!TextUtils.isEmpty(request.extra) && request.extraMode == 1
                    && billingProcessor.isSubscriptionUpdateSupported()) {
                // Replaces the subscription named in extra only when extraMode is 1 and the client
                // supports updates; otherwise a plain subscription is started.
                started = billingProcessor.updateSubscription(request.activity, request.extra, request.skuId, request.payload);
            } else {
                started = billingProcessor.subscribe(request.activity, request.skuId, request.payload);
            }
        }
        if (!started) {
            // Reported to listeners as a failed purchase; a null request counts as not in-app.
            notifyPurchaseResult(false, request != null && request.isInApp(), null);
        }
    }

    public void addPurchaseListener(PremiumStateListener listener) {
        // A listener already in the list is not added again, so it is told once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePurchaseListener(PremiumStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers in the same list as addPurchaseListener; both names lead to one place.
     */
    public void addStateListener(PremiumStateListener listener) {
        addPurchaseListener(listener);
    }

    public void removeStateListener(PremiumStateListener listener) {
        removePurchaseListener(listener);
    }

    private synchronized void readOwnedPurchases() {
        // The sets are replaced, not merged, so a purchase the client no longer lists is dropped.
        ownedProducts.clear();
        ownedSubscriptions.clear();
        List<String> products = billingProcessor.listOwnedProducts();
        if (products != null) {
            ownedProducts.addAll(products);
        }
        List<String> subscriptions = billingProcessor.listOwnedSubscriptions();
        if (subscriptions != null) {
            ownedSubscriptions.addAll(subscriptions);
        }
    }

    private void notifyPurchaseResult(final boolean success, final boolean inApp, final String skuId) {
        // The state is read before posting, so listeners see it as it was when the result came in.
        final boolean premium = isPremium();
        final boolean subscription = hasSubscription();
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                // BillingListener instances also get the finished result, the sku on success, and
                // an old and new premium pair given as !premium and premium. Every listener then
                // gets onStateChanged, which reports premium only for a successful purchase.
                for (PremiumStateListener l : new ArrayList<>(listeners)) {
                    if (l instanceof BillingListener) {
                        BillingListener b = (BillingListener) l;
                        b.onPurchaseFinished(success, inApp);
                        if (success) {
                            b.notifyPurchaseChanged(skuId, null);
                        }
                        b.onPremiumStateChanged(!premium, premium);
                    }
                    l.onStateChanged(success && premium, subscription);
                }
            }
        };
        // Runs at once on the main thread and posts from any other thread, so listeners are always
        // called on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            handler.post(notify);
        }
    }

    // ---- billing client callbacks ----

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Ids that are neither one-time premium keys nor the autobackup feature sku are stored as
        // subscriptions; for example "premium_monthly" goes to ownedSubscriptions.
        boolean inApp = isPremiumInAppKey(productId) || isFeatureProduct(productId);
        synchronized (this) {
            if (inApp) {
                ownedProducts.add(productId);
            } else {
                ownedSubscriptions.add(productId);
            }
        }
        notifyPurchaseResult(true, inApp, productId);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Unlike notifyPurchaseResult, this loop runs on the thread the client calls it on and is
        // not posted.
        if (billingProcessor != null) {
            readOwnedPurchases();
        }
        boolean premium = isPremium();
        for (PremiumStateListener l : listeners) {
            if (l instanceof BillingListener) {
                ((BillingListener) l).onPremiumStateChanged(!premium, premium);
            }
            l.onStateChanged(premium, hasSubscription());
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error reaches listeners as a failed, not in-app purchase with no sku.
        notifyPurchaseResult(false, false, null);
    }

    @Override
    public void onBillingInitialized() {
        // Marks billing usable before reading, so isBillingAvailable holds from here on.
        billingReady = true;
        readOwnedPurchases();
    }

    /**
     * Only the sku of the "autobackup" feature is recognized here as a one-time feature product.
     */
    private boolean isFeatureProduct(String productId) {
        JsonConfig config = PremiumConfigManager.getInstance().getConfig();
        if (config instanceof PremiumConfig) {
            PremiumConfig.PremiumSku sku = ((PremiumConfig) config).getSku("autobackup");
            return sku != null && TextUtils.equals(sku.skuId, productId);
        }
        return false;
    }
}
