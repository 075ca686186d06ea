package controlfile;

/**
 * Scanner events; every method is empty so a listener overrides only what it needs.
 */
public abstract class Listener {
    public void onFileCreated(ScannedFile item) {
    }

    public void onFileModified(ScannedFile item) {
    }

    public void onScanResult(ScannedFile item) {
    }

    public void onScanRemoved(ScannedFile item) {
    }
}
