/*
 * Represents one file on disk, given either as a full path or as a directory plus a name, together
 * with its size and modification time, and converts it to a LocalFile. getPath and getName use
 * whichever form was supplied, and getFile builds its File from getPath on first use and reuses it
 * afterwards.
 */
package controlfile;

import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFile;

import java.io.File;

public class AnalyzedFile extends BaseEntry {
    private final String path, directory, name;
    private final long lastModified;
    private File file;

    public AnalyzedFile(String directory, String name, long length, long lastModified) {
        super(length);
        this.path = null;
        this.directory = directory;
        this.name = name;
        this.lastModified = lastModified;
    }

    public AnalyzedFile(String path, long length, long lastModified) {
        super(length);
        this.path = path;
        this.directory = null;
        this.name = null;
        this.lastModified = lastModified;
    }

    public final File getFile() {
        if(file == null){
            file = new File(getPath());
        }
        return file;
    }

    @Override
    public final String getPath() {
        if (path != null) {
            return path;
        }
        // Joins the two parts with the platform separator, so directory "/sdcard" and name "a.jpg"
        // give "/sdcard/a.jpg"; a directory already ending in "/" gives "/sdcard//a.jpg".
        return directory + File.separatorChar + name;
    }

    public final String getName() {
        if(name != null){
            return name;
        }
        return PathUtils.getFileName(path);
    }

    public final long getLastModified() {
        return lastModified;
    }


    @Override
    public CommonFileEntry toFileSystemItem() {
        return new LocalFile(getFile());
    }

    @Override
    public boolean exists() {
        return getFile().exists();
    }
}
