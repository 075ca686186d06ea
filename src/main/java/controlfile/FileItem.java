package controlfile;

import com.manager.fs.FileEntry3;

/**
 * A file read back from the file index: an entry on local storage with its absolute path.
 */
public interface FileItem extends FileEntry3 {
    String getAbsolutePath();
}
