/*
 * Receives a DirectoryScanner's buckets and feeds them to a DuplicateCollector, using workerCount
 * workers that share one bounded queue. onPaths starts the workers, and phase1Barrier's action
 * resets and configures the collector once all of them have arrived. The workers then drain the
 * queue until the stop marker queued by onFinished, after which phase2Barrier's action finishes
 * the collector and opens analysisReady. The result methods and removeDuplicates block on the
 * latch that onPaths creates.
 */
package controlfile;

import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DuplicateFinder implements DirectoryScanListener {
    private static final String logTag = "gq";
    private final BlockingQueue<FileBucket> resultQueue;
    private final DuplicateCollector collector;

    private final int workerCount;
    private final CyclicBarrier phase1Barrier;
    private final CyclicBarrier phase2Barrier;
    private ExecutorService executor;

    private final String rootPath;
    private final AnalysisManager.AnalysisListener progressListener;
    private CountDownLatch analysisReady;

    private volatile boolean running;

    private List<String> paths;

    public DuplicateFinder(String rootPath, AnalysisManager.AnalysisListener listener) {
        collector = new DuplicateCollector(0);
        workerCount = Runtime.getRuntime().availableProcessors() + 1;
        this.rootPath = rootPath;
        progressListener = listener;
        // Bounded, so onBatch blocks the scanner's threads while 4096 buckets are waiting, holding
        // the scan to the pace of analysis.
        resultQueue = new LinkedBlockingQueue<FileBucket>(4096);
        // The action runs once, in the last thread to arrive, before any worker is released, so
        // the collector is configured before the first addBucket.
        phase1Barrier = new CyclicBarrier(workerCount, new Runnable() {
            @Override
            public void run() {
                prepareAnalysis();
            }
        });
        phase2Barrier = new CyclicBarrier(workerCount, new Runnable() {
            @Override
            public void run() {
                finishAnalysis();
            }
        });
        executor = Executors.newFixedThreadPool(workerCount, new NamedThreadFactory("DupFileAnalyzer"));
    }

    /**
     * Tests rootPath rather than its argument; -1 means no test matched.
     */
    private int fileTypeCode(final String s) {
        if (PathUtils.isArchivePath(rootPath)) {
            return 1;
        } else if (PathUtils.isApkPath(rootPath) || PathUtils.isAppPath(rootPath)) {
            return 2;
        } else if (PathUtils.isImagePath(rootPath)) {
            return 3;
        } else if (PathUtils.isVideoPath(rootPath)) {
            return 4;
        } else if (PathUtils.isOtherFilePath(rootPath)) {
            // 需要后期完善
            return 5;
        } else {
            return -1;
        }
    }

    private void finishAnalysis() {
        collector.finish();
        // Counted down after finish, so threads waiting on the latch see the finished collector.
        analysisReady.countDown();
        if (progressListener != null) {
            progressListener.onStepChanged(rootPath, 13, false);
        }
    }

    private void prepareAnalysis() {
        collector.reset();
        int code = this.fileTypeCode(rootPath);
        collector.setScanType(code);
        collector.setPaths(paths);
    }

    @Override
    public void onPaths(List<String> paths) {
        synchronized (this) {
            this.paths = paths;
            // A new latch for each run, so the getters wait for this run's end.
            analysisReady = new CountDownLatch(1);
            phase2Barrier.reset();
            // Reset so the new workers start on fresh barrier generations, even if a cancelled run
            // left the barriers broken.
            phase1Barrier.reset();
            running = true;
            // After cancel or a finished run the executor is shut down, so a new one is created.
            if (executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(workerCount, new NamedThreadFactory("DupFileAnalyzer"));
            }
            for (int i = 0; i < workerCount; i++) {
                // The same Runnable instance runs in every worker, so its fields are shared by all
                // of them.
                executor.execute(analyzeTask);
            }

        }
    }

    @Override
    public synchronized void onFinished() {
        Logger.info(logTag, "\u7ed3\u675f\u91cd\u590d\u6587\u4ef6\u5206\u6790...");
        // Only one worker takes the single stop marker; it then shuts the pool down, and that
        // interrupt makes the other workers' take throw so they leave their loops too.
        FileBucket stopSymbol = new FileBucket(true);
        onBatch(stopSymbol);
    }

    public synchronized void cancel() {
        Logger.info(logTag, "\u53d6\u6d88\u91cd\u590d\u6587\u4ef6\u5206\u6790\uff01\uff01");
        // Acts only while the pool is still running; the collector is cancelled and the workers
        // are interrupted.
        if (!executor.isShutdown()) {
            running = false;
            collector.cancel();
            executor.shutdownNow();
        }
    }

    @Override
    public void onBatch(FileBucket bucket) {
        try {
            // Blocks while the queue is full; if interrupted, the bucket is dropped and the
            // exception only printed.
            resultQueue.put(bucket);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private final Runnable analyzeTask = new Runnable() {
        // Shared by all workers; compareAndSet below lets only the one that took the marker shut
        // the pool down and clear the flag.
        private AtomicBoolean stopRequested = new AtomicBoolean(false);

        @Override
        public void run() {
            try {
                phase1Barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }

            while (running) {
                FileBucket fb;
                try {
                    fb = resultQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (fb.isStopSymbol()) {
                    stopRequested.set(true);
                    break;// 处理结束
                }
                // Buckets with no files, such as empty directories, add nothing to the collector.
                if (fb.getFileCount() == 0) {
                    continue;
                }
                collector.addBucket(fb);
            }
            if (stopRequested.compareAndSet(true, false)) {
                executor.shutdownNow();
                // shutdownNow also interrupts this thread; clearing the flag keeps the next
                // phase2Barrier.await from throwing at once.
                Thread.interrupted();// 清除中断状态
            }

            try {
                phase2Barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }

            Logger.debug(logTag, "exit the duplicate analyze task!");
        }
    };

    public DuplicateResult getResultOfType(String path, int type) {
        try {
            // Waits until phase2Barrier's action has finished the collector, then builds the
            // result for the given type.
            analysisReady.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return DuplicateResults.buildResult(collector, type);
    }

    public GroupListResult getResult(String path) {
        try {
            analysisReady.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return DuplicateResults.buildGroupList(collector);
    }

    public void moveDuplicate(String from, String to) {
        // Unlike the other result methods, this one does not wait on the latch.
        collector.moveEntry(from, to);
    }

    public boolean removeDuplicates(List<BaseEntry> chosen) {
        try {
            analysisReady.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return collector.removeEntries(chosen);
    }
}
