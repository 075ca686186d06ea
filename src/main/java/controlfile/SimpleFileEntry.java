package controlfile;

/**
 * Path-only FileEntry2 that keeps the LocalFile conversion from FileEntry2.
 */
public class SimpleFileEntry extends FileEntry2{
    public SimpleFileEntry(String path, long length,long lastModified) {
        super(path, length,lastModified);
    }
}
