package controlfile;

import com.manager.fs.CommonFileEntry;

/**
 * A file read back from the file index: an entry on local storage with its absolute path.
 */
public interface FileItem extends CommonFileEntry {
    String getAbsolutePath();
}
