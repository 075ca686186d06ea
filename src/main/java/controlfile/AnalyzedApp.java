package controlfile;

import android.content.pm.ApplicationInfo;

import com.manager.fs.BaseFileEntry;
import com.manager.fs.FileKind;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed app as an analysis row: its cache folders on storage and the memory its running
 * processes hold (the "internal storage" figure of the app cards).
 */
public class AnalyzedApp extends BaseFileEntry {
    private final ApplicationInfo appInfo;
    private final List<CacheFile> cacheFiles;
    private long internalStorageSize;

    public AnalyzedApp(ApplicationInfo appInfo, String label, List<CacheFile> cacheFiles) {
        super("app://" + appInfo.packageName, "app://" + appInfo.packageName, FileKind.FILE);
        this.appInfo = appInfo;
        this.name = label == null ? appInfo.packageName : label;
        this.cacheFiles = cacheFiles == null ? new ArrayList<CacheFile>() : cacheFiles;
        long total = 0;
        for (CacheFile cf : this.cacheFiles) {
            total += cf.getSize();
        }
        this.size = total;
    }

    public String getPackageName() {
        return appInfo.packageName;
    }

    public List<CacheFile> getCacheFiles() {
        return cacheFiles;
    }

    public long getInternalStorageSize() {
        return internalStorageSize;
    }

    public void setInternalStorageSize(long internalStorageSize) {
        this.internalStorageSize = internalStorageSize;
    }

    /**
     * The first cache folder, or the package name when the app has none.
     */
    public String getDisplayPath() {
        if (!cacheFiles.isEmpty()) {
            return cacheFiles.get(0).getPath();
        }
        return appInfo.packageName;
    }
}
