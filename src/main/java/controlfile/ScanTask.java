package controlfile;

/**
 * One scanned file (path, size, modification time) to be written to ScannedFileStore.
 */
public class ScanTask extends Job {
    private final String path;
    private final long size;
    private final long modified;

    public ScanTask(String path, long size, long modified) {
        this.path = path;
        this.size = size;
        this.modified = modified;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }
}
