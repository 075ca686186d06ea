/*
 * Tests the feature-lock code. It covers the unlock page's card list and unlock button, and
 * UnlockManager reacting when a package is installed that matches a lock's recorded package. It
 * also covers the UnlockHelper rules for availability and enabled state. UnlockManager and
 * LockInfoRegistry keep a static instance field, which an After hook clears by reflection after
 * every test. Package installs are simulated by calling the manifest's ACTION_PACKAGE_ADDED
 * receivers directly and then draining the main looper.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.ui.navigation.ADUnlockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import controlfile.CardData;
import controlfile.LockInfoRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feature locks: the unlock page, the wrapped unlock click, and unlocking by an installed package. */
@RunWith(RobolectricTestRunner.class)
public class UnlockManagerTest {

    /**
     * Setting the private static field "instance" to null on both classes stops a card unlocked,
     * or a listener added, in one test from reaching the next test through these fields.
     */
    @After
    public void dropSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{UnlockManager.class, LockInfoRegistry.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void unlockPage_listsFiveLockedFeatures_andAdClickGoesThroughTheLock() {
        TestScreens.grantStorage();
        ADUnlockActivity activity = Robolectric.buildActivity(ADUnlockActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ad_unlock_recyclerview);
        // The RecyclerView creates its row views only once measured and laid out; an exact 1080 by
        // 4000 size gives it room to lay out rows, so getChildAt(3) returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(5, list.getAdapter().getItemCount());

        // Row 3 is SMB2: still locked, so it offers the unlock button.
        Button button = list.getChildAt(3).findViewById(R.id.unlock_card_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The click records a total ad unlock under the lock name followed by "_TotalAdUnlock".
        assertTrue(AdUnlockStore.getInstance().hasTotalAdUnlock("lock_SMB2_TotalAdUnlock", false));
        // Watching the offer does not by itself lift the lock.
        assertTrue(LockInfoRegistry.getInstance().getCard("lock_SMB2").isEnabled());
    }

    @Test
    public void installingTheRecordedPackage_unlocksAndTellsListeners() {
        // The lock remembers the package that unlocks it; the package is not installed yet.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.application).edit()
                .putString("lock_SMB2", "com.example.partner").commit();
        // The card is fetched before any install, so the same object can be checked again after
        // the install to see the lock lifted on it.
        UnlockManager manager = UnlockManager.getInstance();
        manager.init();
        CardData card = UnlockHelper.getLockInfo("lock_SMB2");
        assertTrue(card.isEnabled());

        final List<String> changed = new ArrayList<>();
        // A method reference to List.add makes the listener store each lock name it is told about,
        // in order.
        UnlockManager.UnlockListener listener = changed::add;
        manager.addListener(listener);

        // An unrelated package changes nothing.
        packageAdded("com.example.other");
        assertTrue(changed.isEmpty());

        // The package is registered with the shadow PackageManager before the broadcast, matching
        // the system order, in which the package exists by the time ACTION_PACKAGE_ADDED arrives.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.partner";
        shadowOf(RuntimeEnvironment.application.getPackageManager()).installPackage(info);
        packageAdded("com.example.partner");

        // Exactly one notification, naming "lock_SMB2", follows the matching install; the card
        // turns disabled, the lock state store marks it succeeded, and the realtime check by name
        // reads false.
        assertEquals(1, changed.size());
        assertEquals("lock_SMB2", changed.get(0));
        assertFalse(card.isEnabled());
        assertTrue(manager.getLockStateStore().isSucceeded("lock_SMB2"));
        assertFalse(UnlockHelper.isEnabledRealtimeByName("lock_SMB2", true));
        manager.removeListener(listener);
    }

    /**
     * Robolectric registers manifest receivers without their data filters, so the broadcast goes,
     * as the system sends it, to the receivers the manifest declares for it.
     */
    private static void packageAdded(String pkg) {
        // The data Uri carries the package as "package:" plus its name, the form of the system's
        // package broadcasts.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = RuntimeEnvironment.application.getPackageManager()
                .queryBroadcastReceivers(added, 0);
        // An empty receiver list would let the callers' assertions pass without exercising
        // anything, so the helper fails here instead.
        assertFalse(receivers.isEmpty());
        for (ResolveInfo r : receivers) {
            // Each receiver class is created by name with its no-argument constructor; any
            // reflection failure becomes an AssertionError, so the test fails rather than silently
            // skipping that receiver.
            try {
                ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance())
                        .onReceive(RuntimeEnvironment.application, added);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Receivers may post work to the main looper; idling runs it before the caller checks the
        // listener and card state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lockRules_followParentsAndRealtimeFlag() {
        CardData smb = UnlockHelper.getLockInfo("lock_SMB2");
        assertNotNull(smb);
        // The same lock reads as available and enabled through the realtime checks with true, but
        // not enabled through the non-realtime check with false; an unknown lock name and an empty
        // path both come back false.
        assertTrue(UnlockHelper.isAvailable(smb, true));
        assertTrue(UnlockHelper.isEnabledRealtime(smb, true));
        assertFalse(UnlockHelper.isEnabledNonRealtime(smb, false));
        assertFalse(UnlockHelper.isAvailableByName("lock_unknown", false));
        assertFalse(UnlockHelper.isValidPath(""));
    }
}
