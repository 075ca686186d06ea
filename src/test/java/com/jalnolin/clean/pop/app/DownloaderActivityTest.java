/*
 * Runs the downloader against a JDK HTTP server on loopback that serves one 14-byte file and
 * honours byte ranges. It covers a VIEW intent that saves the file and closes the activity, and a
 * repeat download where the server refuses a range past the end. It also covers an escaped space
 * in the name, a 404 that leaves no file, refused URIs, and the new-download dialog's checks on
 * name and URL. A new server is started before each test and stopped after it, and every Range
 * header received is recorded.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import controlfile.BaseTask;
import controlfile.DownloadDialog;

/** Downloading a URL (the VIEW intent and the new-download dialog) from a loopback HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {
    private HttpServer server;
    private String base;
    /**
     * The handler runs on the server's threads, hence a concurrent list. A missing header is
     * stored as "null".
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestScreens.grantStorage();
        // Port 0 lets the system pick a free port; the real port is read back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final byte[] body = "hello download".getBytes(StandardCharsets.UTF_8);
        server.createContext("/files/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // The start offset is taken from the header's digits: "bytes=14-" gives "14", so 14.
            // With no header the download starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // With the 14-byte body, a request from 14 or beyond gets 416 and the total size, and
            // no body.
            if (exchange.getRequestURI().getPath().endsWith("report.txt") && from >= body.length) {
                // a range past the end is refused, as a real server does
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
            } else if (exchange.getRequestURI().getPath().endsWith("report.txt")) {
                // From 0 the reply is 200 with all 14 bytes; from a later offset it is 206 with
                // the rest.
                exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body, from, body.length - from);
                }
            } else {
                // Any other name under /files/ is not found, which the failure test uses.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        // The URL uses the literal loopback address the server is bound to, and the port it got.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each round sleeps 25 ms of real time for the server and worker threads, then advances the
     * main looper by 100 ms. It stops after 200 rounds, then waits for the app's background tasks.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        TestScreens.waitForTasks();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void viewIntent_savesFileInDownloadDirAndCloses() throws Exception {
        // The file is saved under its URL name in the download directory.
        final File target = new File(AppSettings.getInstance().getDownloadDir(), "report.txt");
        final Activity activity = Robolectric.buildActivity(DownloaderActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(base + "report.txt"), "text/plain")).setup().get();
        waitFor(() -> activity.isFinishing());
        assertEquals("hello download", read(target));
        assertTrue(activity.isFinishing());

        // the same url again: the server refuses the range past the end; the saved file stays whole and the task is done
        final Activity again = Robolectric.buildActivity(DownloaderActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(base + "report.txt"), "text/plain")).setup().get();
        // The second run finds the file already whole, so it asks for a range from 14.
        waitFor(() -> again.isFinishing());
        BaseTask task = null;
        // Finds the task by its source parameter; if several match, the last one is kept.
        for (BaseTask t : BaseTask.getTasks()) if ((base + "report.txt").equals(t.getParams().optString("source"))) task = t;
        // Everything is checked in one string. The first request sent no range and the second sent
        // "bytes=14-". The file is unchanged, the status is 4, the size is 14, and no toast was
        // shown.
        assertEquals("[null, bytes=14-] hello download 4 14 null", ranges + " " + (target.exists() ? read(target) : "no file")
                + " " + task.getStatus() + " " + task.getParams().optString("size") + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void escapedSpaceInLink_downloadsTheNamedFile() throws Exception {
        // The escaped %20 in the URL becomes a real space in the saved name.
        final File target = new File(AppSettings.getInstance().getDownloadDir(), "my report.txt");
        final Activity activity = Robolectric.buildActivity(DownloaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(base + "my%20report.txt"))).setup().get();
        waitFor(() -> activity.isFinishing());
        assertEquals("hello download", read(target));
    }

    @Test
    public void failedDownload_toastsFailureAndLeavesNoFile() throws Exception {
        final File target = new File(AppSettings.getInstance().getDownloadDir(), "gone.bin");
        final Activity activity = Robolectric.buildActivity(DownloaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(base + "gone.bin"))).setup().get();
        // The toast may come after the finish, so the test waits for both.
        waitFor(() -> activity.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(activity.isFinishing());
        assertFalse(target.exists());
        // The failure message is formatted with the file name from the URL.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_failure_message, "gone.bin"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nonDownloadUris_areRefused() {
        // An intent without data gets the not-a-URL message and the activity finishes at once.
        Activity noData = Robolectric.buildActivity(DownloaderActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        assertTrue(noData.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_not_url_message),
                ShadowToast.getTextOfLatestToast());

        // A mailto URI has data but no download scheme, so it gets the invalid-URL message
        // instead.
        Activity mail = Robolectric.buildActivity(DownloaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:someone@example.com"))).setup().get();
        assertTrue(mail.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.url_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newDownloadDialog_downloadsTheTypedUrl() throws Exception {
        final File target = new File(AppSettings.getInstance().getDownloadDir(), "renamed-report.txt");
        // A bare activity is enough as the dialog's host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadDialog dialog = new DownloadDialog(activity);
        dialog.show();
        EditText url = dialog.findViewById(R.id.download_location);
        EditText name = dialog.findViewById(R.id.download_name);

        // a name with a path separator is refused and the dialog stays
        url.setText(base + "report.txt");
        // A name with a slash is refused and the dialog stays open, even though the URL is valid.
        name.setText("a/b");
        dialog.getConfirmButton().performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.msg_filename_has_spec_char), ShadowToast.getTextOfLatestToast());

        // a url without a download scheme is refused
        name.setText("");
        // With the name cleared, the URL lacks a scheme, so it is refused.
        url.setText("www.example.com/report.txt");
        dialog.getConfirmButton().performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.url_invalid), ShadowToast.getTextOfLatestToast());

        // the typed name is the saved file's name
        url.setText(base + "report.txt");
        name.setText("renamed-report.txt");
        dialog.getConfirmButton().performClick();
        assertFalse(dialog.isShowing());
        // Waits until all 14 bytes are on disk under the typed name.
        waitFor(() -> target.exists() && target.length() == 14);
        assertEquals("hello download", read(target));
        // The URL's own file name is not used when a name is given.
        assertFalse(new File(target.getParentFile(), "report.txt").exists());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaseDialog);
    }
}
