/*
 * Drives the main screen's remove-ads flow end to end under Robolectric, where no app store
 * answers the billing client. The test clicks the button, checks the unavailable-billing toast and
 * that buying records no purchase, then closes the dialog.
 */
package com.dalnovan.filemanager.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Remove-ads button of the main screen and its offer on the real billing client: with no store the purchase never happens. */
@RunWith(RobolectricTestRunner.class)
public class DialogRemoveAdsTest {

    @Test
    public void removeAdsButton_opensOffer_thatWithoutStoreWarnsAndBuysNothing() {
        Activity activity = TestScreens.openMainScreen();
        TextView button = activity.findViewById(R.id.btn_remove_ads);
        assertTrue(button.isShown());
        assertEquals("Remove ads", button.getText().toString());
        button.performClick();
        // Runs the click's posted work so the dialog and its toast exist before they are read.
        ShadowLooper.idleMainLooper();
        DialogRemoveAds dialog = (DialogRemoveAds) ShadowDialog.getLatestDialog();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In-app billing service is unavailable"));

        dialog.findViewById(R.id.btn_removeAdsNow).performClick();
        ShadowLooper.idleMainLooper();
        // Both the billing process and the "pref_purchase" flag must stay unpurchased; the dialog
        // also stays open because nothing was bought.
        assertFalse(DialogRemoveAds.getBillingProcess().isPurchased("remove_ads"));
        assertFalse(activity.getSharedPreferences("pref_purchase", Context.MODE_PRIVATE)
                .getBoolean("purchase_remove_ads", false));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_close_removeAds).performClick();
        assertFalse(dialog.isShowing());
        // Closing the offer leaves the button shown, since no purchase hid it.
        assertEquals(View.VISIBLE, button.getVisibility());
        // Called after the dialog closes because the billing process is reached through the class,
        // not the dialog instance.
        DialogRemoveAds.onDestroyRemoveAds();
    }
}
