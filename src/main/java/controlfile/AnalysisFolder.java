package controlfile;

import android.content.pm.ApplicationInfo;

import com.manager.fs.BaseFileEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed app seen as a folder: the app's folders on storage (queries) and, once an analysis
 * grouped them, the files found in those folders. Two entries of the same package are equal
 * (the path is "appfolder://" plus the package name), so it can key a map.
 */
public class AnalysisFolder extends BaseFileEntry {
    public final ApplicationInfo appInfo;
    public final List<AppFolderQuery> queries = new ArrayList<AppFolderQuery>();
    public List<CommonFileEntry> files = new ArrayList<CommonFileEntry>();

    public AnalysisFolder(ApplicationInfo appInfo, String label) {
        super("appfolder://" + appInfo.packageName, "appfolder://" + appInfo.packageName, FileKind.FOLDER);
        this.appInfo = appInfo;
        this.name = label == null ? appInfo.packageName : label;
        this.rawPath = this.name;
    }

    public void setChildren(List<CommonFileEntry> children) {
        this.files = children == null ? new ArrayList<CommonFileEntry>() : children;
        long total = 0;
        for (CommonFileEntry f : this.files) {
            total += Math.max(0, f.getSize());
        }
        this.size = total;
    }

    public List<CommonFileEntry> getChildren() {
        return files;
    }

    public List<String> getFolderPaths() {
        List<String> paths = new ArrayList<String>(queries.size());
        for (AppFolderQuery q : queries) {
            paths.add(q.getPath());
        }
        return paths;
    }
}
