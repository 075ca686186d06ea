package controlfile;

import java.util.List;

/**
 * onBatch is called concurrently from several scanner threads, between one onPaths and one
 * onFinished.
 */
public interface DirectoryScanListener {
    /**
     * Notifies listeners that a new directory closure or list of files has been
     * found, along with the total size of the directory's files.
     */
    void onBatch(FileBucket bucket);

    /**
     * Notifies listeners of the root paths that are about to be scanned.
     */
    void onPaths(List<String> paths);

    /**
     * Notifies listeners that the searching has finished.
     */
    void onFinished();
}
