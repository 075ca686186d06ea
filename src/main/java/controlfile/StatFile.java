package controlfile;

import com.manager.fs.BaseFileEntry;
import com.manager.fs.FileKind;

import java.io.File;

/**
 * A local file entry whose size and date were read from disk when it was made.
 */
public class StatFile extends BaseFileEntry {
    public StatFile(File file) {
        super(file.getPath(), file.getPath(), file.isDirectory() ? FileKind.FOLDER : FileKind.FILE);
        this.size = file.isDirectory() ? 0 : file.length();
        this.dateModified = file.lastModified();
    }
}
