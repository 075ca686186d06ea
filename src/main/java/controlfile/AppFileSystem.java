package controlfile;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileKind;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps as files: "app://" and "app://user" give user apps and updated system apps,
 * "app://system" system apps, any other "app://" path all apps; each is an AppFile over the app's
 * package file, named by its label.
 */
public class AppFileSystem {
    public static List<CommonFileEntry> listFiles(String path, FileEntryFilter filter) {
        AppTypeFilter type = new AppTypeFilter();
        if (path.startsWith("app://user") || path.equals("app://")) {
            type.filterMode = 2;
        } else if (path.startsWith("app://system")) {
            type.filterMode = 1;
        } else {
            type.filterMode = 0;
        }
        PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
        List<CommonFileEntry> result = new ArrayList<>();
        for (ApplicationInfo info : FileExplorerApplication.getInstalledApplications(0)) {
            String label = String.valueOf(info.loadLabel(pm));
            AppFile app = new AppFile(info.sourceDir == null ? "" : info.sourceDir, FileKind.FILE, label, info);
            app.setCustomName(label);
            if (type.accept(app) && (filter == null || filter.accept(app))) {
                result.add(app);
            }
        }
        return result;
    }
}
