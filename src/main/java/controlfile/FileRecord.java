package controlfile;

/**
 * A file of the recent-files log: its path, the source folder id it is grouped under (DCIM,
 * Screenshots, Download, a package name or a folder name) and its size.
 */
public class FileRecord {
    private final String path;
    private final String folderName;
    private final long size;

    public FileRecord(String path, String folderName, long size) {
        this.path = path;
        this.folderName = folderName;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }

    public long getSize() {
        return size;
    }
}
