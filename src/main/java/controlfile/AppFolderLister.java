package controlfile;

import com.jalnolin.clean.util.TypedMap;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileKind;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists app folders: "appfolder://" gives the apps that have folders on storage, an app gives its
 * folders, and a folder gives its children (subfolders as AppFolderQuery).
 */
public class AppFolderLister {

    public List<CommonFileEntry> listFiles(CommonFileEntry parent, FileEntryFilter filter, TypedMap extras) throws Exception {
        List<CommonFileEntry> result = new ArrayList<CommonFileEntry>();
        if (parent == null) {
            return result;
        }
        if (parent instanceof AnalysisFolder) {
            for (AppFolderQuery q : ((AnalysisFolder) parent).queries) {
                add(result, q, filter);
            }
        } else if ("appfolder://".equals(parent.getPath())) {
            for (CommonFileEntry app : AppAnalyzer.loadInstalledApps()) {
                if (!((AnalysisFolder) app).queries.isEmpty()) {
                    add(result, app, filter);
                }
            }
        } else if (parent.getPath() != null && parent.getPath().startsWith("appfolder://")) {
            // an app by its path (a page lists a copy of the app's entry): its folders
            for (CommonFileEntry app : AppAnalyzer.loadInstalledApps()) {
                if (app.equals(parent)) {
                    return listFiles(app, filter, extras);
                }
            }
        } else if (parent.getPath() != null) {
            File[] children = new File(parent.getPath()).listFiles();
            if (children != null) {
                for (File f : children) {
                    add(result, f.isDirectory() ? new AppFolderQuery(f) : new StatFile(f), filter);
                }
            }
        }
        return result;
    }

    private static void add(List<CommonFileEntry> result, CommonFileEntry entry, FileEntryFilter filter) {
        if (filter == null || filter.accept(entry)) {
            result.add(entry);
        }
    }
}
