package com.dalnovan.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /** Launcher: the ad SDK finishes at once with no fill, and a second later the splash opens. */
    @Test
    public void launcherMovesOnToSplash() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        if (loading != null) {
            assertFalse("the ads loading dialog is closed once the SDK reports", loading.isShowing());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A screen's ad request with no fill closes the loading dialog at once. */
    /** With the purchase flag set no ads are requested and no loading dialog appears. */
    @Test
    public void purchasedAppShowsNoAdDialog() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        UnitFile.setBuy(activity, "a", true);
        ShadowDialog.reset();
        UnitFile.start(activity, FirstActivity.AD_KEY);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
