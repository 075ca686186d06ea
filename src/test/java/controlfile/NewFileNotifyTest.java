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
 * New files reported by the scanner reach the new-file notification, after the watcher has seen
 * them settle.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFileNotifyTest {

    private static File newFile(String dir, String name, int size) throws Exception {
        File d = new File(Environment.getExternalStorageDirectory(), dir);
        d.mkdirs();
        File f = new File(d, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    private static FileItem5 itemOf(File f) {
        FileItem5 item = new FileItem5(f.getAbsolutePath());
        item.setSize(f.length());
        item.setType(CountProvider.getNotifyType(f.getPath()));
        item.setCategory(CountProvider.getCategory(f.getPath()));
        item.setSource(CountProvider.getSourceId(f.getPath()));
        return item;
    }

    /** Runs the main looper for the watcher's delay, then waits for the background notify. */
    private static void settle(final List<?> until, int expected) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 100 && until.size() < expected; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newFileInDownloadIsPostedToTheNotificationBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NewFileNotifyManager.init();
        NewFileNotifyManager.getInstance().enableNotificationBar(true);
        final List<FileItem5> created = new ArrayList<>();
        ScanManager.getInstance().addListener(new Listener() {
            @Override
            public void onFileCreated(FileItem5 item) {
                created.add(item);
            }
        });

        File f = newFile("Download", "report.pdf", 2048);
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
}
