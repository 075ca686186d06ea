package controlfile;

import com.manager.fs.FileKind;
import com.manager.fs.FileLocation;

import java.io.File;

/**
 * A folder on storage that belongs to an app (for example Android/data/&lt;package&gt;), or the
 * "appfolder://" query that lists every app with such folders.
 */
public class AppFolderQuery extends FileLocation {

    public AppFolderQuery() {
        super((String) null);
    }

    public AppFolderQuery(File file) {
        super(file.getPath());
        setFileType(file.isDirectory() ? FileKind.FOLDER : FileKind.FILE);
        this.dateModified = file.lastModified();
    }

    public void setPath(String path) {
        this.path = path;
        this.rawPath = path;
        this.name = null;
    }

    public void setDisplayName(String displayName) {
        this.rawPath = displayName;
    }
}
