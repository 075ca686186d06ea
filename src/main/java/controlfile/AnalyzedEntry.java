package controlfile;

import com.manager.fs.CommonFileEntry;

/**
 * Common view of an entry: its path, whether it exists, and its CommonFileEntry form.
 */
public interface AnalyzedEntry {
    public CommonFileEntry toFileSystemItem();

    public boolean exists();

    public String getPath();
}
