package controlfile;

import com.manager.fs.BaseFileEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;

import java.util.ArrayList;
import java.util.List;

/**
 * A scanned folder with the totals of its whole subtree. Its children are listed from the folder
 * tree of the directory analysis (subfolders again as CacheFile).
 */
public class CacheFile extends BaseFileEntry {
    private final int folderCount;
    private final int fileCount;
    private final DirectoryResult node;

    public CacheFile(String path, int folderCount, int fileCount, long size, DirectoryResult node) {
        super(trim(path), trim(path), FileKind.FOLDER);
        this.folderCount = folderCount;
        this.fileCount = fileCount;
        this.size = size;
        this.node = node;
        java.io.File f = new java.io.File(trim(path));
        this.dateModified = f.lastModified();
    }

    private static String trim(String path) {
        if (path != null && path.length() > 1 && path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    public List<CommonFileEntry> getChildren() {
        List<CommonFileEntry> result = new ArrayList<CommonFileEntry>();
        if (node == null) {
            return result;
        }
        for (BaseEntry child : node.getChildren()) {
            result.add(child.toFileSystemItem());
        }
        return result;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    /** Every cache folder is taken (nothing unchecks one). */
    public boolean isChecked() {
        return true;
    }
}
