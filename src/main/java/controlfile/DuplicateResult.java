/*
 * Holds one analysis result that never changes after construction; the three shorter constructors
 * pass a null list, and all four list getters return that same list.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one analysis query: a list of entries (a preview or the full list) plus the folder
 * count, file count and total size of everything that matched.
 */
public class DuplicateResult {
    protected final List<CommonFileEntry> files;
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
    public DuplicateResult(List<? extends CommonFileEntry> files, int folderCount, int fileCount, long size) {
        // The caller's list is kept through an unchecked cast, not copied; a null list becomes a
        // new empty one, so getItemCount gives 0 instead of failing.
        this.files = files == null ? new ArrayList<CommonFileEntry>() : (List<CommonFileEntry>) files;
        this.folderCount = folderCount;
        this.fileCount = fileCount;
        this.size = size;
    }

    public List<CommonFileEntry> getFiles() {
        return files;
    }

    public List<CommonFileEntry> getEntries() {
        return files;
    }

    public List<CommonFileEntry> getChildren() {
        return files;
    }

    public List<CommonFileEntry> getDuplicates() {
        return files;
    }

    /**
     * Counts only the entries held, which can be fewer than fileCount: a preview of 10 out of 25
     * matching files gives 10 here and 25 from getFileCount.
     */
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
