package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.app.DownloaderActivity;
import com.jalnolin.clean.pop.app.compress.CompressionActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileOps;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The task list page ("task://"): one row per task; a finished download opens its file, a finished copy or cut the item it names. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    /**
     * Set by download(); the zip test reads it to build the expected archive path, so it is only
     * meaningful after a download() call.
     */
    private File dir;

    /** Downloads this body under this name from a local server; the task ends finished. */
    private DownloadTask download(String name, final byte[] body) throws Exception {
        TestScreens.grantStorage();
        // Port 0 makes the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + name, exchange -> {
            // Every request gets 200 with the whole body, and the length header is set to the
            // body's size.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body ends the exchange, so the client sees the end of the file.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
        DownloadTask task;
        try {
            task = new DownloadTask(FileSystemManager.getInstance(RuntimeEnvironment.getApplication()),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, dir.getPath());
            // runTask runs on the test thread, and its result must be 4, the value this helper
            // requires, before the server is stopped.
            assertEquals(4, task.runTask());
        } finally {
            // Stopping in finally frees the port even when the assertion fails; a delay of 0 does
            // not wait for open exchanges.
            server.stop(0);
        }
        return task;
    }

    /** Opens the task page and returns the row of this task. */
    private View row(FileExplorerActivity fea, BaseTask task) {
        // Runs pending main-thread work so the page's data is loaded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        BaseCategoryView page = fea.getCurrentView();
        assertTrue(page instanceof TaskGridFragment);
        List<CommonFileEntry> rows = page.getData();
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            // Compared by identity, and the last match wins; if nothing matches, position stays -1
            // and the next assertion fails.
            if (rows.get(i).getExtra("task") == task) position = i;
        }
        assertTrue(position >= 0);

        RecyclerView rv = page.getRecyclerView();
        // findViewByPosition only returns laid-out views, so the list is scrolled to the row and
        // then measured and laid out at 1080 by 1920 to make the row view exist.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void taskPage_listsFinishedDownloadAndOpensIt() throws Exception {
        DownloadTask task = download("notes.txt", "0123456789".getBytes(StandardCharsets.UTF_8));
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("task://"))).setup().get();
        View row = row(fea, task);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(fea.getString(R.string.action_open),
                ((TextView) row.findViewById(R.id.task_item_status_tv)).getText().toString());

        // The status area is the row's action button; for a finished download it starts a VIEW
        // intent on the file.
        row.findViewById(R.id.task_item_status_ll).performClick();
        Intent open = shadowOf(fea).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("notes.txt"));
    }

    /** A download that failed (the server answered 500) starts again from its row; Pause lets its connection go and the file stops growing, Start goes on from the bytes on disk with one more request, and the row ends with the file's true size. */
    @Test
    public void taskPage_restartsAFailedDownloadAndPausesAndResumesItFromItsRow() throws Exception {
        TestScreens.grantStorage();
        // 4 << 20 is 4,194,304 bytes; a fixed seed keeps the content the same on every run, so the
        // final byte comparison catches bytes written at the wrong offset.
        final byte[] body = new byte[4 << 20];
        new Random(7).nextBytes(body);
        // Holds each request's Range header, as "null" when absent; the list tolerates writes from
        // server threads while the test thread reads it.
        final List<String> ranges = new CopyOnWriteArrayList<>();
        // Counted down when writing the answer fails, that is, once the client has dropped the
        // connection.
        final CountDownLatch dropped = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/big.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Only the first request gets 500 with no body (length -1), which leaves the task
            // failed.
            if (ranges.size() == 1) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            // Removing every non-digit turns "bytes=2097152-" into 2097152, the offset the client
            // already has.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 and only the bytes after the offset; a plain one gets 200.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // a whole answer sends half the file at once and the rest slowly
                out.write(body, from, range == null ? body.length / 2 : body.length - from);
                // The rest goes in 8192-byte pieces every 20 ms, 256 pieces or about 5 s, which
                // leaves time to press Pause; ranged answers skip this loop.
                for (int at = body.length / 2; range == null && at < body.length; at += 8192, Thread.sleep(20)) {
                    out.write(body, at, 8192);
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                dropped.countDown();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/big.bin";
        // The file is expected directly under the app's download folder, named after the URL's
        // last segment.
        File file = new File(AppSettings.getInstance().getDownloadDir(), "big.bin");
        try {
            // Opening the URL in DownloaderActivity starts the task; the test then finds it by its
            // "source" parameter.
            Robolectric.buildActivity(DownloaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
            BaseTask task = null;
            for (BaseTask t : BaseTask.getTasks()) if (url.equals(t.getParams().optString("source"))) task = t;
            // Polls up to 500 times 20 ms, about 10 s, for status 5 before opening the task page.
            for (int i = 0; i < 500 && task.getStatus() != 5; i++) Thread.sleep(20);
            FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("task://"))).setup().get();
            View row = row(fea, task);
            TextView button = row.findViewById(R.id.task_item_status_tv);
            assertTrue(TestScreens.findText(row, "Download failed") != null);
            assertEquals("Start", button.getText().toString());
            // Start sends the second request, with no Range, which gets 200, half the file at once
            // and then the slow tail.
            row.findViewById(R.id.task_item_status_ll).performClick();
            // Waits until half the file is on disk so that Pause lands during the slow part.
            for (int i = 0; i < 500 && file.length() < body.length / 2; i++) Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Pause", button.getText().toString());
            row.findViewById(R.id.task_item_status_ll).performClick();
            // The server side must see its write fail within 10 s, showing the connection was let
            // go.
            assertTrue(dropped.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Start", button.getText().toString());
            // The length is read after Pause, and after 200 ms it must not have grown.
            long onDisk = file.length();
            Thread.sleep(200);
            assertEquals(onDisk, file.length());
            // Start again should send a Range from the current length, answered with 206 and the
            // rest of the file.
            row.findViewById(R.id.task_item_status_ll).performClick();
            TestScreens.waitForTasks();
            // Exactly three requests: the failed one, the whole restart, and the resume from the
            // bytes on disk.
            assertEquals("[null, null, bytes=" + onDisk + "-]", ranges.toString());
            // The final file must equal the body byte for byte, so the resumed part was appended
            // at the right offset.
            assertTrue(Arrays.equals(body, Files.readAllBytes(file.toPath())));
            // The finished row shows Open and a size label of 4 MB for 4,194,304 bytes.
            assertEquals("Open 4 MB", button.getText() + " " + ((TextView) row.findViewById(R.id.size)).getText());
        } finally {
            server.stop(0);
        }
    }

    /** Start given twice at once to a failed download runs it once: one more request, not two. */
    @Test
    public void aFailedDownloadStartedTwiceAtOnceRunsOnce() throws Exception {
        // One entry per request that reaches the server, so duplicate runs show up as extra
        // entries.
        final List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/once.txt", exchange -> {
            requests.add(exchange.getRequestMethod());
            // Every request fails with 500, so each run ends failed after one request.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            DownloadTask task = new DownloadTask(FileSystemManager.getInstance(RuntimeEnvironment.getApplication()),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/once.txt", RuntimeEnvironment.getApplication().getFilesDir().getPath());
            // The first run happens on the test thread and makes the first request.
            assertEquals(5, task.runTask());
            // Two resumes back to back, with no wait between them.
            task.resume();
            task.resume();
            // Waits up to about 5 s for the second request, then 500 ms more so a third, duplicate
            // request would have time to arrive before counting.
            for (int i = 0; i < 250 && requests.size() < 2; i++) Thread.sleep(20);
            Thread.sleep(500);
            TestScreens.waitForTasks();
            assertEquals(2, requests.size());
        } finally {
            server.stop(0);
        }
    }

    /** A downloaded zip opens in the app under its own path (so Extract to "Current folder" writes next to it, as ArchivePageTest checks). */
    @Test
    public void taskPage_opensADownloadedZipWhereItIs() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A one-entry zip built in memory: a.txt holding the single byte 'A'.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write('A');
        }
        // download() also sets dir, which the final path check uses.
        DownloadTask task = download("box.zip", bytes.toByteArray());
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("task://"))).setup();
        FileExplorerActivity fea = controller.get();
        row(fea, task).findViewById(R.id.task_item_status_ll).performClick();
        // The tap starts an activity that Robolectric only records, so the archive viewer is built
        // from that intent.
        CompressionActivity viewer = Robolectric.buildActivity(CompressionActivity.class,
                shadowOf(fea).getNextStartedActivity()).setup().get();
        Intent next = null;
        // Polls up to 300 times 20 ms, about 6 s, for the viewer to start its next activity.
        for (int i = 0; i < 300 && next == null; i++, Thread.sleep(20)) {
            next = shadowOf(viewer).getNextStartedActivity();
        }
        // Delivered as a new intent to the main screen that is already open.
        controller.newIntent(next);
        assertEquals("archive://" + new File(dir, "box.zip").getPath(), fea.getCurrentPath());
        // Lets background work end before the next test starts.
        TestScreens.waitForTasks();
    }

    /**
     * Clicks the parent of the bottom bar label with this text; if the label is missing the call
     * throws and the test fails.
     */
    private static void press(FileExplorerActivity fea, int titleRes) {
        ((View) TestScreens.find(fea.findViewById(R.id.main_bottom_bar), TextView.class, fea.getString(titleRes)).getParent()).performClick();
    }

    /** With no task the page says "No download tasks"; a download started since is listed once Refresh is tapped on it. */
    @Test
    public void taskPage_saysNoTaskThenRefreshListsANewOne() throws Exception {
        // The task list is shared across tests in the same process, so it is emptied first.
        for (BaseTask t : BaseTask.getTasks()) t.cleanUp(); // as in a fresh run: no task yet
        TestScreens.grantStorage();
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("task://"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestScreens.find(fea.getCurrentView().getContentView(), TextView.class, fea.getString(R.string.no_download_task_found_message)) != null);
        // The download finishes after the page was shown, so the page only lists it once it
        // refreshes.
        DownloadTask task = download("later.txt", "later".getBytes(StandardCharsets.UTF_8));
        press(fea, R.string.action_refresh);
        assertEquals("later.txt", ((TextView) row(fea, task).findViewById(R.id.message)).getText().toString());
    }

    /** Copy a file on the main screen and Paste it in another folder (which holds other entries): the task list's row names it, with its bytes and end time; the rows stand for that file there: a cut's Open opens it, Delete on the copy's row deletes it alone, then its Open says it was not found. */
    @Test
    public void taskPage_showsACopyAndActsOnItsFile() throws Exception {
        // src holds copied.txt (5 bytes) and moved.txt (8 bytes); dst already holds sub and
        // other.txt, so the list page is never empty.
        File src = new File(RuntimeEnvironment.getApplication().getFilesDir(), "src");
        File dst = new File(src.getParentFile(), "dst");
        src.mkdirs();
        new File(dst, "sub").mkdirs();
        Files.write(new File(dst, "other.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "copied.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "moved.txt").toPath(), "12345678".getBytes(StandardCharsets.UTF_8));
        TestScreens.grantStorage();
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        FileExplorerActivity fea = controller.get();
        fea.openPath(src.getPath());
        // Position 0 is copied.txt, and the long click selects it.
        TestScreens.waitLoaded(fea).getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        press(fea, R.string.action_copy);
        fea.openPath(dst.getPath());
        TestScreens.waitLoaded(fea);
        press(fea, R.string.action_paste);
        // Waits up to about 10 s for the pasted file, then for the copy task to finish.
        for (int i = 0; i < 500 && !new File(dst, "copied.txt").exists(); i++) Thread.sleep(20);
        TestScreens.waitForTasks();
        BaseTask copy = null;
        // Matches the exact class, so a subclass of CopyTask is not taken; the last match wins.
        for (BaseTask t : BaseTask.getTasks()) if (t.getClass() == CopyTask.class) copy = t;
        // Cut both into dst: moved.txt goes by rename, copied.txt (its name taken there) by copy once Overwrite is chosen
        fea.openPath(src.getPath());
        TestScreens.waitLoaded(fea).getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        // A click on position 1 adds moved.txt to the selection.
        fea.getCurrentView().getRecyclerView().getLayoutManager().findViewByPosition(1).performClick();
        press(fea, R.string.action_cut);
        fea.openPath(dst.getPath());
        TestScreens.waitLoaded(fea);
        press(fea, R.string.action_paste);
        // copied.txt already exists in dst, so Paste asks before overwriting; this polls for that
        // dialog while running main-thread work.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof OverwriteConflictDialog); i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        ((OverwriteConflictDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        TestScreens.waitForTasks();
        BaseTask move = null;
        for (BaseTask t : BaseTask.getTasks()) if (t instanceof MoveTask) move = t;

        // showTaskDetail starts an activity; the intent is delivered back to the same main screen
        // to show the task page.
        LocalFileOps.showTaskDetail(fea);
        controller.newIntent(shadowOf(fea).getNextStartedActivity());
        View row = row(fea, move);
        View page = fea.getCurrentView().getContentView(); // no spinner, no "This folder is empty" over the rows
        assertEquals(View.GONE + " " + View.GONE, page.findViewById(R.id.progressView).getVisibility() + " " + page.findViewById(android.R.id.empty).getVisibility());
        // The cut's size is the 5 bytes of copied.txt plus the 8 bytes of moved.txt, 13 B.
        assertEquals("13 B", ((TextView) row.findViewById(R.id.size)).getText().toString());
        row.findViewById(R.id.task_item_status_ll).performClick();
        // The cut's Open must give the same content URI that a tap on the file inside dst would
        // give.
        assertEquals(com.jalnolin.clean.pop.app.FileContentProvider.pathToUri(new File(dst, "copied.txt").getPath()), shadowOf(fea).getNextStartedActivity().getData()); // as a tap in dst opens it
        row = row(fea, copy);
        assertEquals("copied.txt 5 B", ((TextView) row.findViewById(R.id.message)).getText() + " " + ((TextView) row.findViewById(R.id.size)).getText());
        // A date starting with 1970 would mean an end time of zero.
        assertFalse(((TextView) row.findViewById(R.id.date)).getText().toString().startsWith("1970"));
        // The long click selects the copy's row so the bottom bar's Delete acts on it.
        row.performLongClick();
        press(fea, R.string.action_delete);
        ((BaseDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // Waits up to about 10 s for the copied file to disappear.
        for (int i = 0; i < 500 && new File(dst, "copied.txt").exists(); i++) Thread.sleep(20);
        TestScreens.waitForTasks();
        // Sorted listing of dst: only copied.txt is gone; an empty array stands in if dst itself
        // no longer exists.
        assertEquals("[moved.txt, other.txt, sub]", new java.util.TreeSet<>(java.util.Arrays.asList(dst.exists() ? dst.list() : new String[0])).toString());
        row = row(fea, copy);
        // Once its file is gone the row's message gets the deleted mark after the name.
        assertEquals("copied.txt  (deleted)", ((TextView) row.findViewById(R.id.message)).getText().toString());
        row.findViewById(R.id.task_item_status_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fea.getString(R.string.object_not_found_msg, "copied.txt"), ShadowToast.getTextOfLatestToast());
    }

    /** Rename a file on the main screen, then copy it where its name is taken: while the copy waits for the answer its row shows its name; the rename's row opens the file under its new name. */
    @Test
    public void taskPage_namesARunningCopyAndOpensARenamedFile() throws Exception {
        // src holds old.txt; dst already holds a ren.txt, so the renamed file's name is taken
        // there.
        File src = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ren");
        File dst = new File(src.getParentFile(), "taken");
        src.mkdirs();
        dst.mkdirs();
        Files.write(new File(src, "old.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dst, "ren.txt").toPath(), "other".getBytes(StandardCharsets.UTF_8));
        TestScreens.grantStorage();
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        FileExplorerActivity fea = controller.get();
        fea.openPath(src.getPath());
        TestScreens.waitLoaded(fea).getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        // Rename asks for the new name in a dialog; the first EditText in it gets ren.txt.
        press(fea, R.string.action_rename);
        Dialog ask = ShadowDialog.getLatestDialog();
        TestScreens.find(ask.getWindow().getDecorView(), EditText.class, null).setText("ren.txt");
        ((BaseDialog) ask).getConfirmButton().performClick();
        // Polls up to about 10 s for the renamed file, running main-thread work on each pass.
        for (int i = 0; i < 500 && !new File(src, "ren.txt").exists(); i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        TestScreens.waitForTasks();
        // After the rename, position 0 is ren.txt, which is selected and copied.
        TestScreens.waitLoaded(fea).getRecyclerView().getLayoutManager().findViewByPosition(0).performLongClick();
        press(fea, R.string.action_copy);
        fea.openPath(dst.getPath());
        TestScreens.waitLoaded(fea);
        press(fea, R.string.action_paste);
        // The copy stops on the overwrite question, and this poll waits for that dialog to show.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof OverwriteConflictDialog); i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        BaseTask copy = null, rename = null;
        // The last CopyTask and the last FileMoveTask; the rename is listed as a FileMoveTask.
        for (BaseTask t : BaseTask.getTasks()) if (t instanceof CopyTask) copy = t; else if (t instanceof FileMoveTask) rename = t;

        LocalFileOps.showTaskDetail(fea);
        controller.newIntent(shadowOf(fea).getNextStartedActivity());
        // Even while waiting on the answer, the copy's row shows the file's name as its progress
        // message.
        assertEquals("ren.txt", ((TextView) row(fea, copy).findViewById(R.id.progress_message)).getText().toString());
        row(fea, rename).findViewById(R.id.task_item_status_ll).performClick();
        // The rename's row opens the file under its new name in src.
        assertEquals(new File(src, "ren.txt").getPath(), shadowOf(fea).getNextStartedActivity().getData().getPath());
        ((OverwriteConflictDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // The overwrite was confirmed on the previous line; this lets the copy finish before the
        // test ends.
        TestScreens.waitForTasks();
    }

    /** A row's progress view that showed a total beyond the int range fills its bar again for a small total. */
    @Test
    public void reusedProgressViewScalesToTheNewTotal() {
        // A progress view built outside any task page, with null as its second argument.
        TaskProgressDialog view = new TaskProgressDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        // 5,000,000,000 is beyond the int maximum of 2,147,483,647.
        view.updateTotal(5_000_000_000L);
        // A new total of 50 followed by 50 done must give a bar with maximum 50 and progress 50.
        view.updateTotal(50);
        view.updateDone(50);
        android.widget.ProgressBar bar = view.getRootView().findViewById(R.id.progress_bar);
        assertEquals(50, bar.getMax());
        assertEquals(50, bar.getProgress());
    }

    /** A task row bound to a download and then recycled leaves no callback of its screen on the download. */
    @Test
    public void recycledRowLeavesNoCallbackOnItsDownload() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The task is only created here and never run.
        DownloadTask task = new DownloadTask(FileSystemManager.getInstance(activity), "http://127.0.0.1:9/a.bin",
                activity.getFilesDir().getPath());
        // Building the row binds it to the task.
        TaskGridItem row = new TaskGridItem(activity, task);
        row.recycle();
        // After recycle, the task must hold no listener at all.
        assertEquals(null, task.getListener());
    }
}
