package controlfile;

import android.app.Activity;

import com.jalnolin.clean.statistics.TraceRoute;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Billing layer: without a store everything is unpaid; only the store's report makes premium. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @After
    public void dropSingleton() throws Exception {
        Field f = PurchaseManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void withoutStore_premiumPageDoesNotOpenAndPurchaseEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The home crown's route into the premium page.
        PremiumRouteHelper.startPremium(activity, 7, TraceRoute.create("Home"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        PurchaseManager pm = PurchaseManager.getInstance();
        assertFalse(pm.isBillingAvailable());
        assertFalse(pm.isPremium());
        assertFalse(pm.hasSubscription());
        assertFalse(pm.isLifetimePremium());
        assertFalse(pm.isPremiumFeature("autobackup"));
        assertFalse(pm.isTrialEligible());

        final boolean[] result = {true, false};
        BillingListener listener = new BillingListener() {
            @Override
            public void onPurchaseFinished(boolean success, boolean isInApp) {
                result[0] = success;
                result[1] = true;
            }
        };
        pm.addPurchaseListener(listener);
        pm.purchase(PurchaseRequestBuilder.newBuilder().setActivity(activity)
                .setSkuId("es_premiun_12m_12041").setSkuType("subs").setSource(6).build());
        pm.removePurchaseListener(listener);
        assertTrue(result[1]);
        assertFalse(result[0]);
        assertFalse(pm.isPremium());

        // A restore without a store finds nothing but still runs its callback.
        final boolean[] ran = {false};
        pm.checkSubscriptionWithFlag(true, () -> ran[0] = true);
        assertTrue(ran[0]);
        assertFalse(pm.isPremium());
    }

    @Test
    public void storeReportedSubscription_makesPremiumAndTellsListeners() {
        PurchaseManager pm = PurchaseManager.getInstance();
        final int[] state = {0};
        PremiumStateListener listener = new PremiumStateListener() {
            @Override
            public void onStateChanged(boolean isPremium, boolean isSubscription) {
                state[0] = (isPremium ? 1 : 0) + (isSubscription ? 2 : 0);
            }
        };
        pm.addStateListener(listener);
        // The test stands in for the store's purchase callback.
        pm.onProductPurchased("es_premiun_12m_12041", null);
        pm.removeStateListener(listener);
        assertEquals(3, state[0]);
        assertTrue(pm.isPremium());
        assertTrue(pm.hasSubscription());
        assertFalse(pm.isLifetimePremium());
    }

    @Test
    public void oneTimeKeysAreToldApartFromSubscriptions() {
        assertTrue(PurchaseManager.isPremiumInAppKey("es_premium_lifetime_0321"));
        assertFalse(PurchaseManager.isPremiumInAppKey("es_premiun_plus_12m_03211"));
        assertFalse(PurchaseManager.isPremiumInAppKey(null));
    }
}
