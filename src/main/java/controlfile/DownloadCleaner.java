/*
 * Works out the "Download" cleaning category, with a fixed id of 5, over the given download
 * directories. It accepts every file entry and treats any scan result whose type is not 2 as
 * cleanable. Each download item is added to the shared FileSizeTally as a plain file and starts
 * unselected. An APK item is relabelled with the app name read from the archive itself.
 */
package controlfile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnolin.clean.cleaner.scandisk.ScanResult;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.utils.AppInstallChecker;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

public class DownloadCleaner extends CategoryScanner {

    private final String categoryName = "Download";

    private final int sortOrder = 5;

    private PackageManager packageManager;

    /**
     * The package manager is fetched once here from the application context, so that every APK
     * label lookup in applyApkLabel reuses it.
     */
    public DownloadCleaner(FileSizeTally fileSizeTally, List<String> downloadDirs) {
        super(fileSizeTally, downloadDirs, R.string.clean_category_download);
        packageManager = FileExplorerApplication.getAppContext().getPackageManager();
    }

    @Override
    protected boolean acceptsItem(ScanResult.FileEntry fileEntry) {
        return true;
    }

    @Override
    protected boolean isCleanable(ScanResult fResult) {
        return fResult.type != 2;
    }

    @Override
    protected void applyApkLabel(CleanItem groupItem, ScanResult.FileEntry fileEntry) {
        // Each download item gets flag 1 and starts unselected, so nothing in this category is
        // chosen for cleaning until the user picks it.
        groupItem.setFlag(1);
        groupItem.setSelected(false);
        // The item is counted as a file (isDir false), so it adds to the tally's unique bytes
        // only, and only the first time its path is seen.
        fileSizeTally.add(fileEntry.path, fileEntry.size, false);
        if (fileEntry.name.endsWith(".apk")) {
            String appName = null;
            PackageInfo pkgInfo = AppInstallChecker.getArchiveInfo(packageManager, fileEntry.path);
            if (pkgInfo != null) {
                // Both source paths are pointed at the archive so that loadLabel reads its
                // resources from the APK file itself rather than from an installed copy.
                pkgInfo.applicationInfo.sourceDir = fileEntry.path;
                pkgInfo.applicationInfo.publicSourceDir = fileEntry.path;
                appName = pkgInfo.applicationInfo.loadLabel(packageManager).toString();
            }
            // If the archive can't be parsed, the item keeps the label it already had.
            if (appName != null) {
                groupItem.setLabel(appName);
            }
        }
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public int getId() {
        return sortOrder;
    }

    /**
     * Returns the user's configured download path in normalized form.
     */
    public static String getDownloadDir() {
        return PathUtils.normalizePath(UserSettings.getInstance().getDownloadPath());
    }

}
