package controlfile;

import com.manager.fs.FileEntry3;

/**
 * Common view of an entry: its path, whether it exists, and its FileEntry3 form.
 */
public interface AnalyzedEntry {
    public FileEntry3 toFileSystemItem();

    public boolean exists4();

    public String getPath();
}
