package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

/**
 * The resident storage notification (switched on in the settings) and the short toolbar notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationsTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // an earlier test's refresh, whose end the main looper dropped, would leave it "updating" for good
        TestScreens.dropSingletons(SdcardNotificationManager.class);
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000, 250, 250);
    }

    private Notification waitForNotification(int id) throws InterruptedException {
        for (long wait = 0; wait < 10000; wait += 50) {
            ShadowLooper.idleMainLooper();
            Notification n = shadowOf(notifications).getNotification(id);
            if (n != null) {
                return n;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void switchingTheToolbarOnShowsTheStorageNotification() throws Exception {
        SdcardNotificationManager.getInstance().clearNotification();
        ResidentToolbarManager.getInstance().setEnabled(true);

        assertTrue(SdcardNotificationManager.getInstance().isEnabled());
        Notification notification = waitForNotification(R.layout.sdcard_notification_ics);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        ResidentToolbarManager.getInstance().setEnabled(false);
        assertNull(shadowOf(notifications).getNotification(R.layout.sdcard_notification_ics));
    }

    @Test
    public void oldPreferenceIsTakenOverOnce() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_sdcard_notification", true).commit();
        ResidentToolbarManager.getInstance().syncFromPrefs();
        assertTrue(ResidentToolbarSettings.isEnabled());

        ResidentToolbarSettings.setEnabled(false);
        ResidentToolbarManager.getInstance().syncFromPrefs();
        assertEquals(false, ResidentToolbarSettings.isEnabled());
    }

    @Test
    public void toolbarNoticeGoesAwayAfterFourSeconds() {
        ResidentToolbarManager.getInstance().showToolbar();
        assertNotNull(shadowOf(notifications).getNotification(1989));

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(notifications).getNotification(1989));
    }
}
