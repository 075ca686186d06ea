package controlfile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.manager.fs.CommonFileEntry;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Which app opens which kind of file (remembered per file extension), the system's default app for
 * a file, and the folders apps leave on storage.
 */
public class AssociationManager {
    private static final String PREFS = "file_associations";
    private static AssociationManager instance;

    public static synchronized AssociationManager getInstance() {
        if (instance == null) {
            instance = new AssociationManager();
        }
        return instance;
    }

    public interface AssociationCallback {
        void onComplete();
    }

    public interface AnalysisCallback {
        void onFileAnalyzed(CommonFileEntry file);

        void onComplete();
    }

    /** The app remembered for a kind of file. */
    public static class AssociationInfo {
        public String packageName;
    }

    /** The system's default app for a kind of file and how many times the user opened files with it. */
    public static class DefaultAssociation {
        public String packageName;
        public int userCount;
    }

    /** A folder an app left on storage; excluded when it holds only cache; its size comes from a scan task. */
    public static class RemnantFolder {
        public String path;
        public boolean excluded;
        private Object task;

        public RemnantFolder(String path, boolean excluded) {
            this.path = path;
            this.excluded = excluded;
        }

        public Object getTask() {
            return task;
        }

        public void setTask(FileScanTask task) {
            this.task = task;
        }
    }

    private SharedPreferences prefs() {
        return FileExplorerApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String extensionOf(CommonFileEntry file) {
        String name = file.getName() == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /** Remembers (remember true) or forgets (package null) the app for files like this one. */
    public void setAssociation(Context context, CommonFileEntry file, String packageName, boolean remember,
                               AssociationCallback callback) {
        if (remember) {
            SharedPreferences.Editor editor = prefs().edit();
            String ext = extensionOf(file);
            if (packageName == null) {
                editor.remove(ext);
            } else {
                editor.putString(ext, packageName);
                editor.putInt(ext + "|" + packageName, prefs().getInt(ext + "|" + packageName, 0) + 1);
            }
            editor.apply();
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    public AssociationInfo getAssociation(CommonFileEntry file) {
        String pkg = prefs().getString(extensionOf(file), null);
        if (pkg == null) {
            return null;
        }
        AssociationInfo info = new AssociationInfo();
        info.packageName = pkg;
        return info;
    }

    public DefaultAssociation getDefaultAssociation(CommonFileEntry file) {
        String ext = extensionOf(file);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            return null;
        }
        PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(file.getPath())), mime);
        ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ri == null || ri.activityInfo == null || "android".equals(ri.activityInfo.packageName)) {
            return null;
        }
        DefaultAssociation d = new DefaultAssociation();
        d.packageName = ri.activityInfo.packageName;
        d.userCount = prefs().getInt(ext + "|" + d.packageName, 0);
        return d;
    }

    /** Goes through the listed files for the page of the given scheme, then reports completion. */
    public void analyze(String scheme, List<CommonFileEntry> files, AnalysisCallback callback) {
        if (callback == null) {
            return;
        }
        if (files != null) {
            for (CommonFileEntry f : files) {
                callback.onFileAnalyzed(f);
            }
        }
        callback.onComplete();
    }

    /** The package file (APK) of an installed app, or null when the app is not installed. */
    public String getFolderPath(String packageName) {
        try {
            return FileExplorerApplication.getInstance().getPackageManager()
                    .getApplicationInfo(packageName, 0).sourceDir;
        } catch (Exception e) {
            return null;
        }
    }
}
