package controlfile;

import com.manager.fs.FileEntry3;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one analysis query: a list of entries (a preview or the full list) plus the folder
 * count, file count and total size of everything that matched.
 */
public class DuplicateResult {
    protected final List<FileEntry3> files;
    protected final int folderCount;
    protected final int fileCount;
    protected final long size;

    public DuplicateResult() {
        this(null, 0, 0, 0L);
    }

    public DuplicateResult(long size) {
        this(null, 0, 0, size);
    }

    public DuplicateResult(int folderCount, int fileCount, long size) {
        this(null, folderCount, fileCount, size);
    }

    @SuppressWarnings("unchecked")
    public DuplicateResult(List<? extends FileEntry3> files, int folderCount, int fileCount, long size) {
        this.files = files == null ? new ArrayList<FileEntry3>() : (List<FileEntry3>) files;
        this.folderCount = folderCount;
        this.fileCount = fileCount;
        this.size = size;
    }

    public List<FileEntry3> getFiles() {
        return files;
    }

    public List<FileEntry3> getEntries() {
        return files;
    }

    public List<FileEntry3> getChildren() {
        return files;
    }

    public List<FileEntry3> getDuplicates() {
        return files;
    }

    public int getItemCount() {
        return files.size();
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public long getSize() {
        return size;
    }
}
