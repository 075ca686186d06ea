package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rate-us prompt after leaving the recent-files log: once, and "Rate" opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @Test
    public void leavingTheLogAsksForARatingOnce() {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath("log://");
        ShadowLooper.idleMainLooper();
        fea.openPath(FileExplorerActivity.HOME_PATH);
        ShadowLooper.idleMainLooper();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(fea).getNextStartedActivity();
        assertEquals("market://details?id=" + fea.getPackageName(), store.getDataString());

        fea.openPath("log://");
        ShadowLooper.idleMainLooper();
        fea.openPath(FileExplorerActivity.HOME_PATH);
        ShadowLooper.idleMainLooper();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }
}
