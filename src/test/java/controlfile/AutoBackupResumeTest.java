/*
 * Drives the AutoBackupManager picture backup, task 1, against real folders under the storage root
 * that FileTransferTask uses. One test runs the backup with no active network and expects it to
 * stop with state 14 and error code 9. It then hands a Wi-Fi connected broadcast to the declared
 * receiver and waits for a new task error object. Another test fires a due run and checks that the
 * next run is queued more than an hour ahead. The last one copies eight files and checks the
 * copies, the database records and the backup pages. Each test undoes its settings and folders in
 * finally, because the manager and the database outlive the test.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.ui.autobackup.activity.AutoBackupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The backup scheduler runs a picture backup; offline it stops (state 14, error 9), and the Wi-Fi
 * connection broadcast (to WifiStateReceiver, as the manifest declares it) starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupResumeTest {

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), and idles the main looper on each
     * round so that callbacks posted there can run; it returns the condition's last value, and
     * callers assert on the state afterwards.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The storage root FileTransferTask took when its class was loaded (once per process). */
    private static File externalRoot() throws Exception {
        // Read by reflection with setAccessible, and get(null) works because the field is static.
        Field rootField = FileTransferTask.class.getDeclaredField("externalRoot");
        rootField.setAccessible(true);
        return new File((String) rootField.get(null));
    }

    /** Backups off, the running one cancelled and the next run the scheduler queued (2 h on) dropped, so none outlives this test's database. */
    private static void stopBackups(AutoBackupManager manager) throws Exception {
        AdUnlockStore.getInstance().setImageBackupEnabled(false);
        manager.cancelTask(1);
        Field handler = AutoBackupManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((android.os.Handler) handler.get(manager)).removeMessages(1);
    }

    @Test
    public void offlineBackupStops_andResumesWhenWifiConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = externalRoot();
        File dcim = new File(root, "DCIM");
        File dest = new File(root, "backup");
        dcim.mkdirs();
        dest.mkdirs();
        Files.write(new File(dcim, "a.jpg").toPath(), new byte[] {1, 2, 3});
        BackupFolder folder = new BackupFolder();
        folder.path = dcim.getPath();
        folder.type = 1;
        AutoBackupDbHelper.getInstance(app).saveFolders(new ArrayList<>(Collections.singletonList(folder)));
        // The backup_account preference names the destination folder, which here is the backup
        // folder under the storage root.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backup_account", dest.getPath()).commit();
        AdUnlockStore.getInstance().setImageBackupEnabled(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the run is expected to end offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        final AutoBackupManager manager = AutoBackupManager.getInstance();
        try {
            manager.scheduleTask(1, true);
            // Waits until a task error exists and the state reaches 14; if the wait times out, the
            // asserts that follow report the actual values.
            waitFor(() -> manager.getTaskInfo(1) != null && manager.getState(1) == 14);
            assertEquals(14, manager.getState(1));
            assertEquals(9, manager.getTaskInfo(1).code);
            // Kept for an identity check: the backup counts as restarted once getTaskInfo returns
            // a different object.
            final TaskError offline = manager.getTaskInfo(1);

            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            // delivered to the receiver the manifest declares for it
            Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
            // Restricting the query to this package finds the receivers the app declares for the
            // action. Exactly one must match, and it is created from its class name and called
            // directly with the same intent.
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                    new Intent(connected).setPackage(app.getPackageName()), 0);
            assertEquals(1, receivers.size());
            ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, connected);
            // Advances the main looper by 300 ms so that any main-thread work due within that time
            // runs.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            waitFor(() -> manager.getTaskInfo(1) != offline);
            assertNotSame(offline, manager.getTaskInfo(1));
        } finally {
            stopBackups(manager);
            AutoBackupDbHelper.getInstance(app).deleteFolder(folder);
        }
    }

    /** A run that fires two hours after it was queued queues the next run two hours on, not at once. */
    @Test
    public void dueRun_queuesTheNextRunTwoHoursOn() throws Exception {
        AdUnlockStore.getInstance().setImageBackupEnabled(true);
        // Marks the last picture backup as exactly two hours ago, so the run is due at once.
        AdUnlockStore.getInstance().setLastImageBackupTime(System.currentTimeMillis() - 7200000L);
        AutoBackupManager manager = AutoBackupManager.getInstance();
        Field field = AutoBackupManager.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(manager);
        // Pausing the looper keeps whatever handleMessage posts in the queue, where its scheduled
        // time can be read before it runs.
        shadowOf(handler.getLooper()).pause();
        try {
            manager.handleMessage(handler.obtainMessage(1));
            // The next queued message must lie more than one hour past the current uptime, so a
            // run queued for immediate execution fails this check.
            assertTrue(shadowOf(handler.getLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() > 3600000L);
        } finally {
            stopBackups(manager);
            // Unpaused only after stopBackups has removed message 1, so the queued run never
            // executes.
            shadowOf(handler.getLooper()).unPause();
        }
    }

    /**
     * The first run online makes the account's picture folder and copies and records each file; the
     * backup page then shows the account and the picture page the last backup time.
     */
    @Test
    public void firstBackup_copiesIntoTheAccountFolder_andRecordsEachFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = externalRoot();
        File account = new File(root, "account");
        account.mkdirs();
        AutoBackupDbHelper db = AutoBackupDbHelper.getInstance(app);
        List<BackupFolder> folders = new ArrayList<>();
        for (String name : new String[] {"Camera", "Screenshots"}) {
            File dir = new File(root, name);
            dir.mkdirs();
            for (String file : new String[] {"a.jpg", "b.png", "c.jpg", "d.png"}) {
                // Four 3-byte files in each of two folders give 8 × 3 = 24 bytes, the totalSize
                // asserted below.
                Files.write(new File(dir, name + "-" + file).toPath(), new byte[] {1, 2, 3});
            }
            BackupFolder folder = new BackupFolder();
            folder.path = dir.getPath();
            folder.type = 1;
            folders.add(folder);
        }
        db.saveFolders(folders);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backup_account", account.getPath()).commit();
        AdUnlockStore.getInstance().setImageBackupEnabled(true);
        final AutoBackupManager manager = AutoBackupManager.getInstance();
        // The target folder is the account path with the task's backup path joined by plain string
        // concatenation, so any separator between them has to come from getBackupPath.
        File target = new File(account.getPath().concat(manager.getBackupPath(app, 1)));
        try {
            manager.scheduleTask(1, true);
            // the size scan runs beside the copy and may end after it
            waitFor(() -> manager.getTaskInfo(1) != null && manager.getState(1) == 13 && manager.getTaskResult(1).totalSize > 0);
            assertEquals(13, manager.getState(1));
            assertEquals(0, manager.getTaskInfo(1).code);
            assertEquals(24, manager.getTaskResult(1).totalSize);
            for (String name : new String[] {"Camera", "Screenshots"}) {
                assertEquals(4, new File(target, name).list().length);
                // Each copy must also be recorded, and the database is queried by the destination
                // folder path with a trailing slash.
                assertEquals(4, db.queryBackupFilesByDest(new File(target, name).getPath() + "/").size());
            }
            AutoBackupActivity page = Robolectric.buildActivity(AutoBackupActivity.class).setup().get();
            // The page shows the account folder's name, account, rather than its full path.
            assertEquals("account", ((TextView) page.findViewById(R.id.account_name_tv)).getText().toString());
            page.findViewById(R.id.img_backup_layout).performClick();
            ShadowLooper.idleMainLooper();
            // After the picture entry is opened, its state text must start with the last-backup
            // prefix, since the run has finished.
            assertTrue(((TextView) page.findViewById(R.id.state_tv)).getText().toString().startsWith("Last backup: "));
        } finally {
            stopBackups(manager);
            for (BackupFolder folder : folders) {
                db.deleteFolder(folder);
            }
        }
    }
}
