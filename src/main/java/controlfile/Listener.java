package controlfile;

/**
 * Scanner events; every method is empty so a listener overrides only what it needs.
 */
public abstract class Listener {
    public void onFileCreated(FileItem5 item) {
    }

    public void onFileModified(FileItem5 item) {
    }

    public void onScanResult(FileItem5 item) {
    }

    public void onScanRemoved(FileItem5 item) {
    }
}
