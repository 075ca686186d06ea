/*
 * Entry identified only by a path string, with a size of 0 unless one is given. getFile creates a
 * new File on every call. The conversion gives a FileLocation carrying getSize, which subclasses
 * such as DirectoryResult override.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileLocation;

import java.io.File;

public class PathEntry extends BaseEntry {
    private final String path;

    private long size2;

    public PathEntry(String path) {
        this(path, 0L);
    }

    public PathEntry(String path, long length) {
        super(length);
        this.path = path;
    }

    public final File getFile() {
        return new File(path);
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public CommonFileEntry toFileSystemItem() {
        FileLocation fi = new FileLocation(path);
        fi.setSize(getSize());
        return fi;
    }

    @Override
    public boolean exists() {
        return getFile().exists();
    }
}
