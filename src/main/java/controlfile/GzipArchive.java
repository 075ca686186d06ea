/*
 * Presents a gzip file as an archive with a single entry, named after the file without its last
 * ending; opening the entry decompresses the whole file.
 */
package controlfile;

import com.manager.io.archive.TreeArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * A gzip file: one entry, the file's name without ".gz".
 */
public class GzipArchive extends TreeArchive {
    public GzipArchive(String path) {
        super(path);
    }

    private String entryName() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // "data.tgz" gives "data.tar", and "notes.txt.gz" gives "notes.txt"; a name with no dot
        // after its first character stays as it is.
        if (name.toLowerCase().endsWith(".tgz")) return name.substring(0, dot) + ".tar";
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    protected void readEntries() throws IOException {
        File f = new File(path);
        if (!f.canRead()) throw new IOException("Permission denied: " + path);
        // The size is given as -1, since the uncompressed length is not read here.
        addEntry(entryName(), false, -1, f.lastModified(), false);
    }

    @Override
    public InputStream openEntry(String entryPath) throws IOException {
        // entryPath is not consulted because there is only one entry. If the gzip header can't be
        // read, the file stream is closed before the error is rethrown.
        FileInputStream in = new FileInputStream(path);
        try {
            return new GZIPInputStream(in);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    @Override
    public boolean needsPassword() {
        return false;
    }

    @Override
    public boolean checkPassword(String password) {
        return true;
    }
}
