/*
 * Runs the first-run guide screen with its stored flag cleared and checks its pages and how it
 * ends. The pager and the dot row each hold three children. Back does not leave the guide, while
 * the start button sets KEY_GUIDE_PAGE in AdUnlockStore, starts FileExplorerActivity and finishes.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.filemanager.explorer.exmanager.exfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * First-run guide: three pages with dots; Start stores KEY_GUIDE_PAGE and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePageTest {
    @Test
    public void startButtonFinishesTheGuide() {
        TestScreens.grantStorage();
        // The flag is cleared first, so a value left by another test does not change this run.
        AdUnlockStore.getInstance().putBoolean("KEY_GUIDE_PAGE", false);
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.lin_dot)).getChildCount());

        // Back does not finish the guide.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());

        guide.findViewById(R.id.guide_page_start_btn).performClick();
        assertTrue(AdUnlockStore.getInstance().getBoolean("KEY_GUIDE_PAGE", false));
        // getNextStartedActivity takes the intent the button started, which must name the main
        // screen and carry splash set to show_app.
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("show_app", main.getStringExtra("splash"));
        assertTrue(guide.isFinishing());
    }
}
