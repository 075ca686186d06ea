/*
 * Exercises sharing files with devices on the local network: the share chooser's hand-off,
 * uploading to a saved device, serving a file for a device to play and resolving shared content
 * uris. It also covers the dialog shown with no device and no network, the device scan and the
 * saved device list. Devices are local servers on the loopback address, saved through
 * TargetScanner.saveTarget so LocalFileSharingActivity lists them. Background work is waited for
 * with bounded loops of real sleeps and main-looper idling, and tests that start servers or tasks
 * close them or wait for them before returning.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import controlfile.FileSharingManager;
import controlfile.TargetScanner;

/** The share chooser, sending / playing files to a LAN device, and the ongoing-share screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileSharingTest {
    /**
     * Application context, set in setUp before each test.
     */
    private Context app;
    /**
     * The 8-byte file "la la la" in external storage that every test shares or sends.
     */
    private File song;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage access is granted before the file is written.
        TestScreens.grantStorage();
        song = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write("la la la".getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void shareChooser_withCloudOff_forwardsToLanSending() {
        // A single file shared by file uri, as a share sheet would send it.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song));
        Activity chooser = Robolectric.buildActivity(ESFileSharingActivity.class, send).setup().get();
        // The chooser finishes at once and passes the same action and stream on to
        // LocalFileSharingActivity.
        assertTrue(chooser.isFinishing());
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(LocalFileSharingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, next.getAction());
        assertEquals(Uri.fromFile(song), next.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void send_uploadsTheFilesToTheChosenDevice() throws Exception {
        File inbox = new File(app.getCacheDir(), "inbox");
        try (LoopbackFtpReceiver device = new LoopbackFtpReceiver(inbox)) {
            // The receiver's address is saved as a known device, so the list shows it as row 0.
            TargetScanner.saveTarget(app, device.address());
            ArrayList<String> files = new ArrayList<>();
            files.add(song.getPath());
            LocalFileSharingActivity activity = Robolectric.buildActivity(LocalFileSharingActivity.class,
                    new Intent().putStringArrayListExtra("files_selected", files)).setup().get();
            ListView list = activity.findViewById(R.id.list_devices);
            // Row 0 is chosen first; sendFiles then starts the upload and finishes the screen.
            list.performItemClick(null, 0, 0);
            activity.sendFiles();
            assertTrue(activity.isFinishing());
            File received = new File(inbox, "song.mp3");
            // Waits up to 200 rounds of 25 ms until all 8 bytes have arrived, idling the main
            // looper so posted work runs.
            for (int i = 0; i < 200 && received.length() < 8; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("la la la", new String(java.nio.file.Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
            // the task's dialog posts its toast when the task ends: not into the next test's set-up
            TestScreens.waitForTasks();
        }
    }

    @Test
    public void playTo_servesTheFileToTheChosenDeviceUntilStopped() throws Exception {
        final AtomicReference<String> playUrl = new AtomicReference<>();
        // Port 0 lets the system pick a free port on the loopback address, and the second 0 keeps
        // the default backlog.
        HttpServer device = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        device.createContext("/play", exchange -> {
            // The raw query is url= followed by the encoded address the app serves the file at; it
            // is decoded on the server thread and kept in the AtomicReference for the test thread.
            String q = exchange.getRequestURI().getRawQuery();
            playUrl.set(URLDecoder.decode(q.substring("url=".length()), "UTF-8"));
            // Status 200 with length -1 sends no body, and then the exchange is closed.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        device.start();
        try {
            String address = "127.0.0.1:" + device.getAddress().getPort();
            TargetScanner.saveTarget(app, address);
            ArrayList<String> files = new ArrayList<>();
            files.add(song.getPath());
            Intent intent = new Intent(app, LocalFileSharingActivity.class).putStringArrayListExtra("files_selected", files)
                    .putExtra("play", true);
            LocalFileSharingActivity activity = Robolectric.buildActivity(LocalFileSharingActivity.class, intent).setup().get();

            // nothing chosen yet: the screen stays with a hint
            activity.sendFiles();
            assertFalse(activity.isFinishing());

            ListView list = activity.findViewById(R.id.list_devices);
            // The one saved device is the only row.
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            // The checkbox of a freshly built row shows that row 0 is now chosen.
            CheckBox check = list.getAdapter().getView(0, null, list).findViewById(R.id.choose_checkbox);
            assertTrue(check.isChecked());

            activity.sendFiles();
            assertTrue(activity.isFinishing());
            // Waits up to 5 s for the /play handler to record the url.
            for (int i = 0; i < 200 && playUrl.get() == null; i++) Thread.sleep(25);
            // Fetching that url returns the song's bytes, so the app itself serves the file.
            try (InputStream in = new URL(playUrl.get()).openStream()) {
                assertEquals("la la la", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The share posts notification id 1, whose tap intent opens
            // FileSharingNotificationActivity with the file's name.
            Notification n = shadowOf(nm).getNotification(1);
            assertNotNull(n);
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(FileSharingNotificationActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("song.mp3", tap.getStringExtra("file_name"));

            // the ongoing-share screen stops serving and removes the notification
            Activity stop = Robolectric.buildActivity(FileSharingNotificationActivity.class, tap).setup().get();
            stop.findViewById(R.id.filename_ok).performClick();
            assertTrue(stop.isFinishing());
            // Once sharing is stopped, opening the url must throw IOException; reaching fail means
            // the file is still served.
            try {
                new URL(playUrl.get()).openStream().close();
                fail("the file is still served");
            } catch (IOException expected) {
            }
            assertNull(shadowOf(nm).getNotification(1));
        } finally {
            // Stops the /play server and any share still running even when an assertion failed, so
            // neither outlives the test.
            device.stop(0);
            FileSharingManager.stopSharing();
        }
    }

    @Test
    public void sharedContentUri_isResolvedOnlyForTheAppsOwnProvider() {
        // without Wi-Fi the resolved file goes on to the join-a-network screen
        Intent own = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, FileContentProvider.fileToUri(song));
        Activity a = Robolectric.buildActivity(LocalFileSharingActivity.class, own).setup().get();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.jalnolin.clean.pop.app.network.EsNetworkActivity.class.getName(), next.getComponent().getClassName());
        // files_selected carries the song's file path, not the content uri.
        assertEquals(song.getPath(), next.getStringArrayListExtra("files_selected").get(0));

        // A content uri of another app's authority is not resolved: the screen finishes, starts
        // nothing and shows operation_not_supported_message.
        Intent other = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.other.app/files/1"));
        Activity b = Robolectric.buildActivity(LocalFileSharingActivity.class, other).setup().get();
        assertTrue(b.isFinishing());
        assertEquals(null, shadowOf(b).getNextStartedActivity());
        assertEquals(app.getString(R.string.operation_not_supported_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTargetsAndNoNetwork_offersTheNetworkDialogAtOnce() throws Exception {
        ArrayList<String> files = new ArrayList<>();
        files.add(song.getPath());
        LocalFileSharingActivity activity = Robolectric.buildActivity(LocalFileSharingActivity.class,
                new Intent().putStringArrayListExtra("files_selected", files)).setup().get();
        // No device is saved and no Wi-Fi is set, and the network dialog appears without any tap;
        // this waits up to 200 rounds of 10 ms for it.
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The join button closes the dialog and starts EsNetworkActivity.
        dialog.findViewById(R.id.btn_join_a_network).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(com.jalnolin.clean.pop.app.network.EsNetworkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the scan for devices the screen started names no item of the user's: the task list (its rows as the task page reads them) has no row for it
        TestScreens.waitForTasks();
        // No task in TaskManager's list may be the TargetScanner.
        for (controlfile.BaseTask t : controlfile.TaskManager.getInstance().getTasks()) assertFalse(t instanceof TargetScanner);
    }

    @Test
    public void scan_listsADeviceAsSoonAsItAnswers() throws Exception {
        // Wi-Fi on this machine: the receiver answers on the first address, the others are slow to refuse (their queue is full)
        byte[] ip = InetAddress.getLoopbackAddress().getAddress();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {ip[0], ip[1], ip[2], (byte) 254}));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        List<Closeable> busy = new ArrayList<>();
        // The receiver listens at TargetScanner.PORT with a backlog of 50, so the scanner's
        // connection is taken into its queue.
        try (ServerSocket receiver = new ServerSocket(TargetScanner.PORT, 50, InetAddress.getLoopbackAddress())) {
            for (int i = 2; i < 254; i++) {
                InetAddress host = InetAddress.getByAddress(new byte[] {ip[0], ip[1], ip[2], (byte) i});
                // Hosts .2 to .253, 252 in all, each get a listener with backlog 1 plus two client
                // sockets, so 756 closables wait in busy for the finally block.
                busy.add(new ServerSocket(TargetScanner.PORT, 1, host));
                busy.add(new Socket(host, TargetScanner.PORT));
                busy.add(new Socket(host, TargetScanner.PORT));
            }
            ArrayList<String> files = new ArrayList<>();
            files.add(song.getPath());
            LocalFileSharingActivity activity = Robolectric.buildActivity(LocalFileSharingActivity.class,
                    new Intent().putStringArrayListExtra("files_selected", files)).setup().get();
            ListView list = activity.findViewById(R.id.list_devices);
            View scanning = activity.findViewById(R.id.progress);
            // Stops waiting after at most 300 rounds of 10 ms, once a row appears or the progress
            // view hides.
            for (int i = 0; i < 300 && list.getAdapter().getCount() == 0 && scanning.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The progress view still showing proves the device was listed before the scan ended,
            // not at its end.
            assertEquals("scanning while the device is listed", View.VISIBLE, scanning.getVisibility());
            assertEquals(1, list.getAdapter().getCount());
            // Refresh during the scan shows its dialog: no hosts counted as bytes; Pause holds the scan (longer than all of it takes) until Resume
            ((View) TestScreens.find(activity.getWindow().getDecorView(), TextView.class, app.getString(R.string.action_refresh)).getParent()).performClick();
            // The latest dialog is the one Refresh opened.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle();
            // Reads the dialog's completed and total fields as one completed/total string.
            String count = ((TextView) dialog.findViewById(R.id.completed)).getText() + "/" + ((TextView) dialog.findViewById(R.id.total)).getText();
            assertFalse(count, count.contains("B"));
            TestScreens.find(dialog.getWindow().getDecorView(), Button.class, app.getString(R.string.action_pause)).performClick();
            Thread.sleep(4000);
            shadowOf(Looper.getMainLooper()).idle();
            // After 4 s paused, the dialog and the progress view must both still show.
            assertTrue("the paused scan ran on to its end", dialog.isShowing() && scanning.getVisibility() == View.VISIBLE);
            // Resume is the button labelled with overwrite_resume_title.
            TestScreens.find(dialog.getWindow().getDecorView(), Button.class, app.getString(R.string.overwrite_resume_title)).performClick();
            // Up to 500 rounds of 10 ms for the resumed scan to end and hide the progress view.
            for (int i = 0; i < 500 && scanning.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse("the resumed scan ends", dialog.isShowing() || scanning.getVisibility() == View.VISIBLE);
        } finally {
            // The busy sockets are closed and the scan task waited for even when an assertion
            // failed.
            for (Closeable c : busy) c.close();
            TestScreens.waitForTasks();
        }
    }

    @Test
    public void targets_keepTheirSelectionAcrossReloads() {
        TargetScanner.saveTarget(app, "10.0.0.2:2121");
        TargetScanner.saveTarget(app, "10.0.0.3:2121");
        TargetScanner.saveTarget(app, "10.0.0.2:2121");
        assertArrayEquals(new String[] {"10.0.0.2:2121", "10.0.0.3:2121"}, TargetScanner.loadTargets(app));
        ArrayList<String> files = new ArrayList<>();
        files.add(song.getPath());
        LocalFileSharingActivity activity = Robolectric.buildActivity(LocalFileSharingActivity.class,
                new Intent().putStringArrayListExtra("files_selected", files)).setup().get();
        ListView list = activity.findViewById(R.id.list_devices);
        list.performItemClick(null, 1, 1);
        TargetScanner.saveTarget(app, "10.0.0.4:2121");
        // refreshCurrent reloads the shown screen's list from the saved targets, now three.
        LocalFileSharingActivity.refreshCurrent();
        assertEquals(3, list.getAdapter().getCount());
        // The choice stays with the same device at row 1, while rows 0 and 2, including the newly
        // added one, stay unchosen.
        assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.choose_checkbox)).isChecked());
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.choose_checkbox)).isChecked());
        assertFalse(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.choose_checkbox)).isChecked());
    }
}
