package controlfile;

import android.app.Activity;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.netfs.NetFsException;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;

import java.io.File;

/**
 * Stand-in for the cloud drive's service calls. No cloud drive can be reached here: account,
 * link and remote-space queries answer null, and the backup account's
 * space and paths are read from the local folder its path names.
 */
public class NetDiskHelper {

    /** Used and total bytes of a drive. */
    public static class DiskUsageInfo {
        private final long totalSize;
        private final long usedSize;

        public DiskUsageInfo(long totalSize, long usedSize) {
            this.totalSize = totalSize;
            this.usedSize = usedSize;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getUsedSize() {
            return usedSize;
        }
    }

    /** Gets the usage; null when it is not known. */
    public interface DiskSizeCallback {
        void onDiskSize(DiskUsageInfo info);
    }

    /** The id of the account a token signs in to; null, no drive service is reachable. */
    public static String getAccountId(String type, String token) {
        return null;
    }

    public static Object getAccountInfo(String credential, String type) {
        return null;
    }

    public static Object getAccountInfo(String credential, String regToken, String type) {
        return null;
    }

    public static String getShareLink(String path) {
        return null;
    }

    /** Whether path is on the net disk (PCS), whose files get their share links directly. */
    public static boolean isNetDiskPath(String path) {
        return PathUtils.isPcsPath(path);
    }

    public static boolean isVirtualPath(String path) {
        return false;
    }

    /** {available, total} bytes of the drive holding path, from the local folder. */
    public static long[] getSpace(String path) {
        File f = new File(path);
        return new long[]{f.getUsableSpace(), f.getTotalSpace()};
    }

    /** {total, used} bytes of a net-disk target; null when unknown (always, no drive reachable). */
    public static long[] getSpaceInfo(String path) {
        return null;
    }

    /** Whether path exists, read from the local file system. */
    public static boolean pathExists(String path) throws NetFsException {
        return path != null && new File(path).exists();
    }

    /**
     * Usage of the backup account's storage, reported off the UI thread; null when no account is
     * set or its folder is missing.
     */
    public static void getDiskUsage(final Activity activity, String accountName, final DiskSizeCallback callback, boolean refresh) {
        AsyncUtils.runInBackground(() -> {
            CommonFileEntry account = UserSettings.getInstance().getAccount(activity);
            DiskUsageInfo info = null;
            if (account != null && account.getPath() != null) {
                File f = new File(account.getPath());
                if (f.exists()) {
                    info = new DiskUsageInfo(f.getTotalSpace(), f.getTotalSpace() - f.getUsableSpace());
                }
            }
            callback.onDiskSize(info);
        });
    }
}
