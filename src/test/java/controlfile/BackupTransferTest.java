package controlfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackupTransferTest {

    /** Offline, the backup stops with error 9: the code WifiStateReceiver resumes a backup on. */
    @Test
    public void offlineBackupStopsWithTheNoWifiCode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File dest = new File(Environment.getExternalStorageDirectory(), "backup");
        dcim.mkdirs();
        dest.mkdirs();
        Files.write(new File(dcim, "a.jpg").toPath(), new byte[] {1, 2, 3});
        BackupFolder folder = new BackupFolder();
        folder.path = dcim.getPath();
        folder.type = 1;
        AutoBackupDbHelper.getInstance(ctx).saveFolders(new ArrayList<>(Collections.singletonList(folder)));
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("backup_account", dest.getPath()).commit();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        try {
            FileTransferTask task = FileOperationUtils.startTransfer(ctx,
                    Collections.singletonList(LocalFileSystem.fromPath(dcim.getPath())),
                    FileSystemManager.getFile(dest.getPath()), false, 1);

            assertEquals(9, task.getError().code);
        } finally {
            AutoBackupDbHelper.getInstance(ctx).deleteFolder(folder);
        }
    }
}
