package com.jalnolin.clean.pop.app.openscreenad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewSplashActivityTest {

    /** Without the storage permission the splash asks for it; once granted it opens the main screen. */
    @Test
    public void asksPermissionThenOpensMainScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_consent", 0).edit()
                .putBoolean("consented", true).commit();
        // The first-run guide was already shown, so the splash goes straight to the main screen.
        com.jalnolin.clean.pop.AdUnlockStore.getInstance().putBoolean("KEY_GUIDE_PAGE", true);
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(req);
        TestScreens.grantStorage();
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[req.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("show_app", next.getStringExtra("splash"));
    }

    /** Without an ad the main screen follows after a second; a user who backs out before then is not sent there. */
    @Test
    public void backingOutBeforeTheMainScreenOpensNothing() {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_consent", 0).edit()
                .putBoolean("consented", true).commit();
        com.jalnolin.clean.pop.AdUnlockStore.getInstance().putBoolean("KEY_GUIDE_PAGE", true);
        // A positive splash ad count: no ad is due this time.
        com.jalnolin.clean.pop.AdUnlockStore.getInstance().putInt("key_splash_ad_count", 1);
        TestScreens.grantStorage();
        ActivityController<NewSplashActivity> controller = Robolectric.buildActivity(NewSplashActivity.class).setup();
        NewSplashActivity splash = controller.get();
        splash.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A stored splash ad count of zero means an ad is due: the splash asks for one, which counts the splash. */
    @Test
    public void dueAdIsRequested() {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_consent", 0).edit()
                .putBoolean("consented", true).commit();
        com.jalnolin.clean.pop.AdUnlockStore.getInstance().putInt("key_splash_ad_count", 0);
        TestScreens.grantStorage();
        Robolectric.buildActivity(NewSplashActivity.class).setup();
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("pref_open_SCREEN", 0)
                .getInt("key_splash_show_number", 0));
    }

    /** Opened only to get the permission: it answers RESULT_OK and starts nothing. */
    @Test
    public void permissionOnlyLaunchReturnsOk() {
        TestScreens.grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSplashActivity.class)
                .putExtra("key_from", "key_permission");
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
