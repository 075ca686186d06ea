/*
 * Collects a directory tree for the roots it is handed, then answers summary, lookup and removal
 * requests once that tree is complete. As a DirectoryScanListener it uses onPaths to reset the
 * DirectoryTreeBuilder and arm a one-shot latch, onBatch to feed buckets into the builder, and
 * onFinished to finish the build, open the latch and report step 6 to the AnalysisListener.
 * getSummary, getRoot, removeSelected and deleteSelected all block on that latch, so onPaths must
 * run before any of them.
 */
package controlfile;

import com.jalnolin.clean.util.Logger;
import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DirectoryAnalyzer implements DirectoryScanListener {
    private static final String TAG = "go";
    private final String rootPath;
    private final DirectoryTreeBuilder scanner;
    private final AnalysisManager.AnalysisListener listener;
    /**
     * Stays null until the first onPaths call. It is opened by onFinished, or by onPaths itself
     * when the path list is empty.
     */
    private CountDownLatch completionLatch;

    public DirectoryAnalyzer(String rootPath, AnalysisManager.AnalysisListener listener) {
        this.rootPath = rootPath;
        this.listener = listener;
        this.scanner = new DirectoryTreeBuilder();
    }

    /**
     * Synchronized with onPaths because both touch completionLatch; step 6 is reported whether or
     * not onPaths ran first.
     */
    @Override
    public synchronized void onFinished() {
        Logger.e(TAG, "目录分析正常结束...");
        scanner.finish();

        // With no latch there is nothing to open, and any exception the listener throws is printed
        // instead of propagated.
        if (completionLatch == null) {
            try {
                listener.onStepChanged(rootPath, 6, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            completionLatch.countDown();
            if (listener != null) {
                listener.onStepChanged(rootPath, 6, false);
            }
        }
    }

    /**
     * Takes the same completion path as a normal end, so waiters are released and the listener
     * hears step 6. A later onFinished counts down an already-open latch, which has no effect.
     */
    public void cancel() {
        Logger.e(TAG, "取消目录分析！！");
        onFinished();
    }

    @Override
    public void onBatch(FileBucket bucket) {
        scanner.add(bucket);
    }

    @Override
    public synchronized void onPaths(List<String> paths) {
        completionLatch = new CountDownLatch(1);

        // An empty root list means nothing will be scanned, so the latch is opened at once; this
        // only happens when a listener is set.
        if (paths.isEmpty()) {
            if (listener != null) {
                completionLatch.countDown();
                listener.onStepChanged(rootPath, 6, false);
            }
        } else {
            scanner.reset();
            scanner.setRoots(paths);
        }
    }

    /**
     * Totals skip null or invalid results. Returns an empty result if interrupted while waiting.
     */
    public DuplicateResult getSummary() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return new DuplicateResult();
        }

        List<CommonFileEntry> entries = new ArrayList<>();
        int folderCount = 0;
        long size = 0L;
        int fileCount = 0;
        // Sums over every result in the builder's map; for example, two existing results of 10 and
        // 20 bytes give size 30 and two entries.
        for (DirectoryResult result : this.scanner.getResults().values()) {
            if (result == null || !result.exists()) {
                continue;
            }
            fileCount += result.getFileCount();
            folderCount += result.getDirCount();
            size += result.getSize();
            entries.add(result.toFileSystemItem());
        }
        return new DuplicateResult(entries, folderCount, fileCount, size);
    }

    public CacheFile getRoot(String path) {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DirectoryResult result = scanner.find(path);
        if (result == null) {
            return null;
        } else {
            Logger.e(TAG, "root:" + path + "/" + result.getPath());
            return (CacheFile) result.toFileSystemItem();
        }
    }

    public void removeSelected(List<BaseEntry> entries) {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.scanner.remove(entries);
    }

    public void deleteSelected(List<BaseEntry> entries) {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.scanner.remove(entries);
    }
}
