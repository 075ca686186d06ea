package controlfile;

import java.util.List;

/**
 * Progress of a junk scan. Scanners report items as CleanItems; the scan page works with
 * ScanItem rows. Every method has an empty body, so a listener implements only what it needs.
 */
public interface ScanCallback {
    default void onScanPath(String path) {
    }

    default void onItemFound(CleanItem item) {
    }

    default void onScanFinished(CleanItem root) {
    }

    default void onItemsFound(List<ScanItem> items) {
    }

    default void onItemChanged(ScanItem item) {
    }

    default void onItemFinished(ScanItem item) {
    }
}
