/*
 * Drives the app's outside entry points under Robolectric: the boot-completed broadcast, with and
 * without storage permission, and a USB-attached intent. Broadcasts go through deliver, which
 * looks the receiver up through the package manager and calls onReceive itself. That covers the
 * manifest declaration as well as the receiver code. Boot work ends after the broadcast returns,
 * so the tests idle the main looper over time before asserting.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.StoragePaths;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.ResidentToolbarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** What starts the app from outside: the boot broadcast and a plugged-in USB device. */
@RunWith(RobolectricTestRunner.class)
public class StartupRoutesTest {

    /** As the system does: hands the broadcast to the receiver the manifest declares for it. */
    private static void deliver(Application app, Intent intent) throws Exception {
        // queryBroadcastReceivers answers from the manifest declarations. Exactly one receiver
        // must match the intent, otherwise the assertion fails. The reflective newInstance needs a
        // no-argument constructor on that receiver.
        java.util.List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((android.content.BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance()).onReceive(app, intent);
    }

    /** After boot the data folders are made and, when switched on, the storage notification is back. */
    @Test
    public void bootRestoresStorageNotification() throws Exception {
        TestScreens.dropSingletons(controlfile.SdcardNotificationManager.class);
        Application app = RuntimeEnvironment.getApplication();
        TestScreens.grantStorage();
        // Gives external storage fixed StatFs figures (1000 blocks in total, 250 free and 250
        // available), so the code that reads the storage size gets known numbers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000, 250, 250);
        ResidentToolbarSettings.setEnabled(true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        deliver(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Polls for at most 10000 ms in 50 ms steps (up to 200 rounds), idling the main looper
        // each time so posted work runs. It stops early once a notification with this id exists.
        for (long wait = 0; wait < 10000 && shadowOf(nm).getNotification(R.layout.sdcard_notification_ics) == null; wait += 50) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(nm).getNotification(R.layout.sdcard_notification_ics));
        // The boot handling must also have created the data folder.
        assertTrue(new File(StoragePaths.dataPath).isDirectory());
    }

    /** Without the storage permission the boot broadcast does nothing. */
    @Test
    public void bootWithoutPermissionDoesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResidentToolbarSettings.setEnabled(true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        deliver(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Nothing signals that the receiver did nothing. So the test idles, gives background work
        // a fixed 300 ms, and idles again before checking that no notification appeared.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(nm).getNotification(R.layout.sdcard_notification_ics));
    }

    /** A plugged-in USB device brings up the main screen with the USB action. */
    @Test
    public void usbDeviceOpensMainScreen() {
        TestScreens.grantStorage();
        // setup() takes the activity through create, start and resume with the USB-attached
        // intent.
        UsbMonitorActivity usb = Robolectric.buildActivity(UsbMonitorActivity.class,
                new Intent("android.hardware.usb.action.USB_DEVICE_ATTACHED")).setup().get();
        // Robolectric records started activities instead of launching them. The recorded intent
        // must target the file explorer with the app's own USB action, and the USB activity must
        // have finished itself.
        Intent next = shadowOf(usb).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED", next.getAction());
        assertTrue(usb.isFinishing());

        // Feeds the forwarded intent into a real file explorer, which must open at HOME_PATH.
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class, next).setup().get();
        assertEquals(FileExplorerActivity.HOME_PATH, fea.getCurrentPath());
    }
}
