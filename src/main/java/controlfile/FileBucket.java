package controlfile;

/**
 * One scanned folder: its path (ending in a slash), its subfolders, the files found in it and
 * their total size. A stop symbol marks the end of a scan.
 */
public class FileBucket {
    private final String dir;
    private final PathEntry[] subDirs;
    private final AnalyzedFile[] files;
    private final long bytes;
    private final boolean stopSymbol;

    public FileBucket(String dir) {
        this(dir, new PathEntry[0], new AnalyzedFile[0], 0L);
    }

    public FileBucket(String dir, PathEntry[] subDirs, AnalyzedFile[] files, long bytes) {
        this.dir = dir;
        this.subDirs = subDirs == null ? new PathEntry[0] : subDirs;
        this.files = files == null ? new AnalyzedFile[0] : files;
        this.bytes = bytes;
        this.stopSymbol = false;
    }

    public FileBucket(boolean stopSymbol) {
        this.dir = null;
        this.subDirs = new PathEntry[0];
        this.files = new AnalyzedFile[0];
        this.bytes = 0;
        this.stopSymbol = stopSymbol;
    }

    public boolean isStopSymbol() {
        return stopSymbol;
    }

    public int getFileCount() {
        return files.length;
    }

    public String getDir() {
        return dir;
    }

    public PathEntry[] getSubDirs() {
        return subDirs;
    }

    public AnalyzedFile[] getFiles() {
        return files;
    }

    public long getBytes() {
        return bytes;
    }
}
