/*
 * Lazily created singleton that keeps two running byte totals of scanned files. One total is for
 * files whose package name resolves to an installed package, the other is for files whose name
 * does not. The totals become notification titles, highlight ranges and icons, and openLogger
 * launches the splash activity with a request to show the file log. Totals only grow until the
 * matching reset method is called. appLabel holds the label of the last app-owned file counted.
 * The fields are plain, with no synchronization.
 */
package controlfile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnolin.clean.biz.cards.cardfactory.CardManager;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

public class LoggerLandingNotifier {

    public static String appFilesLogKey = "loggerLandingSceneNotificationbarAppFiles";
    public static String unknownFilesLogKey = "loggerLandingSceneNotificationbarUnknownFiles";
    private static volatile LoggerLandingNotifier instance;
    private long appFilesSize = 0;
    private long unknownFilesSize = 0;
    private String appLabel = "";
    private FileExplorerApplication app;

    private LoggerLandingNotifier() {
        app = FileExplorerApplication.getInstance();
    }

    public static LoggerLandingNotifier getInstance() {
        if (instance == null) {
            synchronized (LoggerLandingNotifier.class) {
                if (instance == null) {
                    instance = new LoggerLandingNotifier();
                }
            }
        }
        return instance;
    }

    public void accumulateSize(ScannedFile fileItem) {
        if (fileItem == null)
            return;
        // Logged before the zero-size check, so skipped files are logged too.
        Logger.e("filesSizeCount", "file name:" + fileItem.getName());
        // Zero-size files count toward neither total. For example, files of 2048 and 1024 bytes
        // from an installed package plus one 512-byte unknown file give an app total of 3072 and
        // an unknown total of 512.
        PackageInfo pkgInfo = getPackageInfoOrNull(fileItem.getPackageName());
        long size = fileItem.getSize();
        if (size == 0)
            return;
        if (pkgInfo != null) {
            appFilesSize += size;
            try {
                PackageManager packageManager = FileExplorerApplication.getInstance().getPackageManager();
                // If the label lookup fails, the package name is used as the label.
                appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(
                        pkgInfo.packageName, 0)).toString();
            } catch (Exception e) {
                appLabel = pkgInfo.packageName;
            }
        } else {
            unknownFilesSize += size;
        }
    }

    public void resetAppFilesSize() {
        appFilesSize = 0;
    }

    public void resetUnknownFilesSize() {
        unknownFilesSize = 0;
    }

    public void openLogger(String filePath) {
        CardManager.getInstance().markCard("lib_log");
        Intent mIntent = buildLoggerIntent(filePath);
        FileExplorerApplication.getInstance().startActivity(mIntent);
    }

    /**
     * The value named fragId is the file path and travels in the bundle under "input". NEW_TASK is
     * required because the activity is started from the application context rather than from an
     * activity.
     */
    private Intent buildLoggerIntent(String fragId) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "show_file_log");
        bundle.putBoolean("showAd", true);
        bundle.putString("input", fragId);
        Intent intent = new Intent(app, NewSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_extra_bundle", bundle);
        return intent;
    }

    /**
     * Any failure, including a package that is not installed, yields null, and the file then
     * counts as unknown.
     */
    private PackageInfo getPackageInfoOrNull(String packageName) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return pkgInfo;
    }

    public float getAppFilesSize() {
        return (float) appFilesSize;
    }

    public float getUnknownFilesSize() {
        return (float) unknownFilesSize;
    }

    public String getAppFilesTitle() {
        return String.format(SceneUtils.getString(R.string.logger_landing_page_noti_title_apk_files), appLabel, SizeFormatter.formatSize(appFilesSize));
    }

    public String getUnknownFilesTitle() {
        return String.format(SceneUtils.getString(R.string.logger_landing_page_noti_title_unknown_files), SizeFormatter.formatSize(unknownFilesSize));
    }

    /**
     * Returns [start, end) of the formatted size inside the title, with the end exclusive. If the
     * title were "Files 3 MB" and the size "3 MB", the range would be [6, 10]. The first
     * occurrence is used. If the size text is not found, the result is [-1, length - 1].
     */
    public int[] getAppFilesHighlightRange() {
        int[] range = new int[2];
        String strContent = getAppFilesTitle();
        String strFileSize = SizeFormatter.formatSize(appFilesSize);
        range[0] = strContent.indexOf(strFileSize);
        range[1] = range[0] + strFileSize.length();
        return range;
    }

    /**
     * Same computation as the app-files range, applied to the unknown-files title.
     */
    public int[] getUnknownFilesHighlightRange() {
        int[] range = new int[2];
        String strContent = getUnknownFilesTitle();
        String strFileSize = SizeFormatter.formatSize(unknownFilesSize);
        range[0] = strContent.indexOf(strFileSize);
        range[1] = range[0] + strFileSize.length();
        return range;
    }

    public int getAppFilesIconRes() {
        return R.drawable.icon_nt_appfiles;
    }

    public int getUnknownFilesIconRes() {
        return R.drawable.icon_nt_newfiles;
    }

}
