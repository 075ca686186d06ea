/*
 * Checks the main file explorer screen. It opens on the home page and routes each feature path to
 * its page class. It shows the home scroll guide popup only once, and sends the user to the
 * permission splash when storage is not granted. On a TV it stops the tab bar's focus loop when
 * destroyed. Tests idle the main looper after opening pages or screens, so posted work runs before
 * they assert on what is shown.
 */
package com.jalnolin.clean.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;

import controlfile.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {

    /** The main screen opens on the home page in its first window. */
    @Test
    public void showsHomePage() {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        // getInstance returns the screen just opened, so the static reference points at the newest
        // main screen.
        assertSame(fea, FileExplorerActivity.getInstance());
        assertEquals("#home_page#", fea.getCurrentPath());
        assertTrue(fea.getCurrentView() instanceof HomeFragment);
        // The current page's container must be the first child of mainContainer, that is, the
        // first window.
        assertSame(fea.getCurrentView().getContainerView(), fea.mainContainer.getChildAt(0));
    }

    /** Each feature page opens in the main screen from its path. */
    @Test
    public void featurePagesOpenFromTheirPaths() {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        // Each row pairs a path with the class its page must be; the archive path is expected to
        // show a PathView.
        Object[][] pages = {
                {"encrypt://", com.jalnolin.clean.view.EncryptFileListView.class},
                {"finder://", com.jalnolin.clean.view.FinderPage.class},
                {"analysis://", com.jalnolin.clean.view.AnalysisPopView.class},
                {"log://", com.jalnolin.clean.view.LogPageView.class},
                {"app://", com.jalnolin.clean.view.AppCategoryView.class},
                {"filesend://", com.jalnolin.clean.view.FileTransferPage.class},
                {"dlna_device://", com.jalnolin.clean.view.DlnaDevicePage.class},
                {"music://", com.jalnolin.clean.view.music.MusicPlayerPanel.class},
                {"archive://", com.jalnolin.clean.view.PathView.class}, // the archives category
        };
        // Failures are collected instead of asserted inside the loop, so one run reports every
        // path that shows the wrong page or throws; an empty string means all passed.
        StringBuilder failed = new StringBuilder();
        for (Object[] page : pages) {
            try {
                fea.openNewWindow((String) page[0]);
                // Opening a window may post work to the main looper, so it is idled before the
                // current page is checked.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                if (!((Class<?>) page[1]).isInstance(fea.getCurrentView())) failed.append(page[0]).append(" shows ").append(fea.getCurrentView()).append('\n');
            } catch (RuntimeException e) {
                failed.append(page[0]).append(" throws ").append(e).append('\n');
            }
        }
        assertEquals("", failed.toString());
    }

    /** Past the new-user protect time, the main screen shows the home scroll guide once; a tap closes it. */
    @Test
    public void homeScrollGuideShowsOnce() {
        TestScreens.grantStorage();
        Robolectric.buildActivity(FileExplorerActivity.class).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.widget.PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        guide.getContentView().performClick();
        org.junit.Assert.assertFalse(guide.isShowing());

        // A second main screen leaves the same PopupWindow as the latest one, so no new guide was
        // created and it is not shown again.
        Robolectric.buildActivity(FileExplorerActivity.class).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Without the storage permission it sends the user to the permission splash first. */
    @Test
    public void withoutPermissionGoesToSplash() {
        // Storage is not granted in this test, so setup redirects instead of showing the home
        // page.
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        Intent next = shadowOf(fea).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewSplashActivity.class.getName(), next.getComponent().getClassName());
        // The "key_permission" extra is what makes the splash answer RESULT_OK and start nothing,
        // as the splash tests check.
        assertEquals("key_permission", next.getStringExtra("key_from"));
    }

    /** On a TV the tab bar's focus loop ends with the main screen. */
    @Test
    public void tvFocusLoopEndsWithTheScreen() throws Exception {
        TestScreens.grantStorage();
        // The UI mode is set to television before the Activity is built, so the screen starts its
        // TV focus handling during setup.
        shadowOf((android.app.UiModeManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.UI_MODE_SERVICE))
                .setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
        org.robolectric.android.controller.ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        // The tab bar field and its handler are private, so reflection is used to get the Handler;
        // a pending message 0 on it is the running focus loop.
        java.lang.reflect.Field tabBar = FileExplorerActivity.class.getDeclaredField("tabBar");
        tabBar.setAccessible(true);
        java.lang.reflect.Field loop = controlfile.MainTabBar.class.getDeclaredField("handler");
        loop.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) loop.get(tabBar.get(controller.get()));
        assertTrue(handler.hasMessages(0));
        controller.pause().stop().destroy();
        // After destroy and 3 seconds of simulated time, no message 0 may be left, so the loop
        // does not keep rescheduling itself after the screen is gone.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(handler.hasMessages(0));
    }
}
