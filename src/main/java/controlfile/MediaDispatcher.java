/*
 * Streams one media category's files to the registered DirectoryScanListener objects on a
 * background thread. scan first announces the ExcludedPaths list through onPaths, then pages
 * through FileAnalysisReader results, forwarding each FileBucket through onBatch, and ends every
 * run with onFinished. Listeners live in a CopyOnWriteArrayList, so adding or removing one during
 * a scan does not disturb a loop that is already iterating.
 */
package controlfile;

import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaDispatcher {
    private static final String TAG = "gn";
    private final FileAnalysisReader fileQuery;
    private final List<DirectoryScanListener> listeners;

    /**
     * Read by the scan thread before each page and before each bucket; once it is true both loops
     * stop, but onFinished is still sent.
     */
    private volatile boolean cancelled = false;

    public MediaDispatcher() {
        this.fileQuery = new FileAnalysisReader();
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public void scan(final String path) {
        if (!PathUtils.isVirtualPath(path)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> excluded = ExcludedPaths.getPaths();
                for (DirectoryScanListener listener : listeners) {
                    listener.onPaths(excluded);
                }

                int aPage = fileQuery.categoryOf(path);
                int offset = 0;
                int limit = 100;

                while (true) {
                    if (cancelled) {
                        break;
                    }
                    List<FileBucket> files = fileQuery.getFilesPage(aPage, offset, limit);
                    if (files.isEmpty()) {
                        Logger.e(TAG, "finish getMediaFiles!");
                        break;
                    }
                    // The offset grows by the number of buckets actually returned. For example,
                    // pages of 100, 100 and 37 give offsets 100, 200 and 237 before an empty page
                    // ends the loop.
                    offset += files.size();
                    for (FileBucket bucket : files) {
                        if (cancelled) {
                            // This only leaves the bucket loop; the page loop's own check then
                            // ends the scan.
                            break;
                        }
                        for (DirectoryScanListener listener : listeners) {
                            listener.onBatch(bucket);
                        }
                    }
                }
                for (DirectoryScanListener listener : listeners) {
                    listener.onFinished();
                }
            }
        }).start();
    }

    public void addListener(DirectoryScanListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DirectoryScanListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }
}
