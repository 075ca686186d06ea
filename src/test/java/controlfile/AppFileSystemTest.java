package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps are listed as files under "app://", split into user and system apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFileSystemTest {

    /**
     * Builds a minimal PackageInfo whose ApplicationInfo carries the given flags, label and an apk
     * path under /data/app, then registers it with the shadow package manager so that listFiles
     * can see it.
     */
    private static void install(String pkg, String label, int flags) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = flags;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(pm).installPackage(pi);
    }

    private static List<String> packages(List<CommonFileEntry> files) {
        List<String> ret = new ArrayList<>();
        for (CommonFileEntry f : files) {
            ret.add(((AppFile) f).getPackageName());
        }
        return ret;
    }

    @Test
    public void installedAppsAreListedByKind() throws Exception {
        install("com.example.user", "User App", 0);
        install("com.example.sys", "System App", ApplicationInfo.FLAG_SYSTEM);
        // Flagged both as a system app and as an updated system app, so it is expected in both the
        // user list and the system list.
        install("com.example.upd", "Updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

        List<String> user = packages(FileSystemManager.getInstance().listFiles("app://user"));
        assertTrue(user.contains("com.example.user"));
        assertTrue(user.contains("com.example.upd"));
        assertTrue(!user.contains("com.example.sys"));

        List<String> system = packages(FileSystemManager.getInstance().listFiles("app://system"));
        assertTrue(system.contains("com.example.sys"));
        assertTrue(system.contains("com.example.upd"));
        assertTrue(!system.contains("com.example.user"));
    }

    @Test
    public void systemAppFilterModesSplitByExternalStorage() {
        ApplicationInfo onSd = new ApplicationInfo();
        onSd.flags = ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        ApplicationInfo internal = new ApplicationInfo();
        internal.flags = ApplicationInfo.FLAG_SYSTEM;
        AppFile sd = new AppFile("/x/a.apk", com.manager.fs.FileKind.FILE, "a", onSd);
        AppFile in = new AppFile("/x/b.apk", com.manager.fs.FileKind.FILE, "b", internal);
        SystemAppFilter filter = new SystemAppFilter();
        // Mode 3 accepts the internal system app and rejects the one on external storage, mode 4
        // does the reverse, and mode 7 rejects the one on external storage.
        filter.filterMode = 3;
        assertTrue(filter.accept(in));
        assertTrue(!filter.accept(sd));
        filter.filterMode = 4;
        assertTrue(filter.accept(sd));
        assertTrue(!filter.accept(in));
        filter.filterMode = 7;
        assertTrue(!filter.accept(sd));
    }
}
