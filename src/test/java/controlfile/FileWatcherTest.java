package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The file watcher reports a file only after its size has settled, and skips thumbnails, the app's
 * own data and hidden places; new files the scanner reports reach the new-file notification.
 */
@RunWith(RobolectricTestRunner.class)
public class FileWatcherTest {

    /** A file of size bytes in a storage folder, last modified age ms ago (0: now). */
    public static File newFile(String dir, String name, int size, long age) throws Exception {
        File d = new File(Environment.getExternalStorageDirectory(), dir);
        d.mkdirs();
        File f = new File(d, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        if (age > 0) {
            f.setLastModified(System.currentTimeMillis() - age);
        }
        return f;
    }

    private static ScannedFile itemOf(File f) {
        ScannedFile item = new ScannedFile(f.getAbsolutePath());
        item.setSize(f.length());
        item.setType(CountProvider.getNotifyType(f.getPath()));
        item.setCategory(CountProvider.getCategory(f.getPath()));
        item.setSource(CountProvider.getSourceId(f.getPath()));
        return item;
    }

    private static void settle(final List<?> until, int expected) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 500 && until.size() < expected; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watcherSkipsThumbnailsOwnDataAndFilesStillGrowing() throws Exception {
        FileWatcher watcher = new FileWatcher();
        String root = Environment.getExternalStorageDirectory().getPath();
        assertFalse(watcher.isWatchable(root + "/DCIM/.thumbnails/1.jpg"));
        assertFalse(watcher.isWatchable(root + "/Android/data/com.jalnolin.clean.pop/cache/a.txt"));
        assertFalse(watcher.isWatchable(""));
        assertTrue(watcher.isWatchable(root + "/Download/a.txt"));

        final List<ScannedFile> created = new ArrayList<>();
        final List<ScannedFile> modified = new ArrayList<>();
        watcher.addListener(new FileChangeListener() {
            @Override
            public void onCreate(ScannedFile item) {
                created.add(item);
            }

            @Override
            public void onModify(ScannedFile item) {
                modified.add(item);
            }
        });
        File growing = newFile("Download", "big.zip", 10, 0);
        watcher.onChange(new ChangeEvent(1, 256, growing.getPath(), itemOf(growing)));
        newFile("Download", "big.zip", 20, 0);
        settle(created, 1);
        assertTrue(created.isEmpty());

        // A change event that is not a create (mask 2) on a settled file is reported as a modify.
        File changed = newFile("Download", "notes.txt", 5, 0);
        watcher.onChange(new ChangeEvent(1, 2, changed.getPath(), itemOf(changed)));
        settle(modified, 1);
        assertEquals(1, modified.size());
        assertTrue(created.isEmpty());
    }

    @Test
    public void newFileInDownloadIsPostedToTheNotificationBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NewFileNotifyManager.init();
        NewFileNotifyManager.getInstance().enableNotificationBar(true);
        final List<ScannedFile> created = new ArrayList<>();
        ScanManager.getInstance().addListener(new Listener() {
            @Override
            public void onFileCreated(ScannedFile item) {
                created.add(item);
            }
        });

        File f = newFile("Download", "report.pdf", 2048, 0);
        ScanManager.getInstance().getWatcher().onChange(new ChangeEvent(1, 256, f.getPath(), itemOf(f)));
        settle(created, 1);

        assertEquals(1, created.size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The storage notification may be refreshed too (the listener refreshes it on every new
        // file); exactly one notification tells of the new file.
        List<Notification> posted = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence text = shadowOf(n).getContentText();
            if (text != null && "report.pdf".equals(text.toString())) {
                posted.add(n);
            }
        }
        assertEquals(1, posted.size());
    }

    /** A file a rename has turned into another name is no new file; a file made afterwards still is. */
    @Test
    public void renamedFileIsNotAnnouncedButALaterNewFileIs() throws Exception {
        final List<ScannedFile> created = new ArrayList<>();
        Listener listener = new Listener() {
            @Override
            public void onFileCreated(ScannedFile item) {
                created.add(item);
            }
        };
        ScanManager.getInstance().addListener(listener);
        try {
            File draft = newFile("Download", "draft.txt", 100, 0);
            File renamed = new File(draft.getParentFile(), "final.txt");
            assertTrue(draft.renameTo(renamed));
            // as FileMoveTask records a rename
            ScanManager.getInstance().reset();
            ScanManager.getInstance().setBusy(true);
            ScanManager.getInstance().recordScan(draft.getPath(), renamed.getPath());
            ScanManager.getInstance().getWatcher().onChange(new ChangeEvent(1, 256, renamed.getPath(), itemOf(renamed)));
            File photo = newFile("Download", "photo.jpg", 300, 0);
            ScanManager.getInstance().getWatcher().onChange(new ChangeEvent(1, 256, photo.getPath(), itemOf(photo)));
            settle(created, 1);
            Thread.sleep(200);

            assertEquals(1, created.size());
            assertEquals(photo.getPath(), created.get(0).getPath());
        } finally {
            ScanManager.getInstance().removeListener(listener);
            ScanManager.getInstance().reset();
        }
    }
}
