/*
 * Checks the premium offer code under Robolectric with no purchase store available. The SKU config
 * singletons are read directly. The retain dialog is driven through its pay and close buttons on a
 * bare Activity. The recall dialog and the splash controller are run to confirm that neither shows
 * nor fires without a store.
 */
package com.jalnolin.clean.pop.app.premium;

import android.app.Activity;
import android.app.Dialog;

import com.filemanager.explorer.exmanager.exfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import controlfile.JsonConfig;
import controlfile.PremiumRetainDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Premium offers read the built-in SKU configs; with no store no purchase goes through. */
@RunWith(RobolectricTestRunner.class)
public class PremiumOffersTest {

    @Test
    public void builtInSkuConfig_offersThreePlansPerTab_andPicksMonthlyPlus() {
        // The config comes back typed as JsonConfig, so the test checks its concrete class before
        // casting to reach the two SKU lists and the preselected plus plan.
        JsonConfig config = PremiumSkuCms.getInstance().getConfig();
        assertTrue(config instanceof PremiumSkuData);
        PremiumSkuData data = (PremiumSkuData) config;
        assertEquals(3, data.skuList.size());
        assertEquals(3, data.plusSkuList.size());
        assertEquals("1", data.selectedPlusSku.name);
        assertEquals("es_premiun_plus_1mfree15_03212", data.selectedPlusSku.skuId);

        // The feature-level premium config is a separate singleton; its "autobackup" entry
        // resolves to its own SKU id, independent of the plan lists above.
        JsonConfig premium = PremiumConfigManager.getInstance().getConfig();
        assertEquals("es_premium_autobackup_0321", ((PremiumConfig) premium).getSku("autobackup").skuId);
    }

    @Test
    public void retainDialog_payEndsUnpaidAndKeepsOffer_closeDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PremiumSkuData data = (PremiumSkuData) PremiumSkuCms.getInstance().getConfig();
        PremiumRetainDialog dialog = new PremiumRetainDialog(activity);
        dialog.setActivity(activity);
        // A one-element array lets the lambda set a flag the test reads afterwards, since a
        // captured local must be effectively final.
        final boolean[] back = {false};
        dialog.setBackListener(() -> back[0] = true);
        dialog.setPremiumItem(data.selectedPlusSku);
        dialog.show();
        assertTrue(dialog.isShowing());

        // Pressing pay leaves the dialog showing: with no store the purchase cannot go through, so
        // the offer stays up.
        dialog.findViewById(R.id.action_pay).performClick();
        assertTrue(dialog.isShowing());

        // Only the close button dismisses the dialog, and it also calls the back listener set
        // earlier.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(back[0]);
    }

    @Test
    public void recallAndSplashOffers_stayHiddenWithoutStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no store, maybeShow must open nothing, so the latest dialog Robolectric recorded
        // stays null.
        RecallDialogManager.getInstance().maybeShow(activity, "unlock");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNull(shown);

        final boolean[] fired = {false};
        PremiumSplashController controller = new PremiumSplashController();
        controller.setOnShowListener((info, isAuto) -> fired[0] = true);
        // fetchAndCheck must not reach the show listener; the flag stays false.
        controller.fetchAndCheck();
        assertFalse(fired[0]);
    }
}
