package com.dalnovan.filemanager.dialog;

import android.app.Activity;
import android.content.Context;

import com.filemanager.explorer.exmanager.exfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Remove-ads offer on the real billing client: with no store the purchase never happens. */
@RunWith(RobolectricTestRunner.class)
public class DialogRemoveAdsTest {

    @Test
    public void removeAdsOffer_withoutStore_warnsAndBuysNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogRemoveAds dialog = new DialogRemoveAds(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In-app billing service is unavailable"));

        dialog.findViewById(R.id.btn_removeAdsNow).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DialogRemoveAds.getBillingProcess().isPurchased("remove_ads"));
        assertFalse(activity.getSharedPreferences("pref_purchase", Context.MODE_PRIVATE)
                .getBoolean("purchase_remove_ads", false));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_close_removeAds).performClick();
        assertFalse(dialog.isShowing());
        DialogRemoveAds.onDestroyRemoveAds();
    }
}
