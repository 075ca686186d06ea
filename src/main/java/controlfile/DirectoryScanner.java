/*
 * Walks one or more root directories in parallel, using a fixed pool of worker threads that share
 * one blocking queue of directories. Each worker takes a directory, lists it, queues the
 * subdirectories that are not ignored and hands every listener a FileBucket. The bucket holds the
 * directory's path, its subdirectory paths, its analyzed files and the total size of its files.
 * pendingCount counts directories queued or still being scanned, so the scan is over once it is
 * zero and the queue is empty. The worker that sees this first calls stopScan, which calls
 * onFinished on listeners and shuts the pool down. A later startScan waits for the old pool to end
 * and builds a new one.
 */
package controlfile;

import android.text.TextUtils;

import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 目录分析器，支持多线程，同时可以启动多个分析任务
 */
public class DirectoryScanner {
    private static final String logTag = "gp";
    /**
     * The constructor overwrites this with twice the core count, capped at 10: 4 cores give 8,
     * while 8 cores give 16, capped to 10. It also sizes startBarrier and every pool.
     */
    private int threadCount = 10;

    private final BlockingQueue<File> pendingDirs;// 待处理的路径队列
    /**
     * Incremented before each put and decremented only after scanDirectory returns, so a directory
     * still being listed keeps the count above zero and no worker can declare the scan finished
     * while subdirectories may still be queued.
     */
    private final AtomicInteger pendingCount;// 正在等待处理的目录数量

    private final NameFilter ignoreFilter;
    /**
     * Its party count equals threadCount, so no worker of a scan proceeds until all of them have
     * started.
     */
    private final CyclicBarrier startBarrier;// 同步所有线程同时开始处理
    /**
     * Set by startScan and cleared by stopScan, checkFinished or an interrupted take; workers loop
     * only while it is true.
     */
    private volatile boolean running;
    private ExecutorService executor;// 路径分析执行器

    private final FileAnalyzer analyzer;

    private final AtomicInteger fileCount;
    private final AtomicInteger dirCount;
    /**
     * Set by cancelScan or by a worker that finds its thread interrupted; scanDirectory then stops
     * listing at the next entry. startScan clears it.
     */
    private volatile boolean cancelled;
    private long startTime;

    private final List<DirectoryScanListener> listeners = new CopyOnWriteArrayList<DirectoryScanListener>();

    /**
     * 创建一个新的目录分析器
     */
    public DirectoryScanner(String rootPath) {
        super();
        // 遍历线程数目是CPU核心数的两倍，启动的线程总数不能超过10
        final int temp = Runtime.getRuntime().availableProcessors() * 2;
        threadCount = temp <= 10 ? temp : 10;
        pendingDirs = new LinkedBlockingQueue<File>();
        pendingCount = new AtomicInteger(0);
        ignoreFilter = new NameFilter();
        startBarrier = new CyclicBarrier(threadCount);
        fileCount = new AtomicInteger(0);
        dirCount = new AtomicInteger(0);
        // Chosen once from rootPath and shared by every worker across all later scans.
        analyzer = createAnalyzer(rootPath);
        executor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory("Disk Scanner"));
    }

    /**
     * Tests rootPath in a fixed order and the first match wins; a path matching none of the tests
     * gets GenericFileAnalyzer.
     */
    private FileAnalyzer createAnalyzer(final String rootPath) {
        if (PathUtils.isArchivePath(rootPath)) {
            return new ArchiveAnalyzer();
        } else if (PathUtils.isApkPath(rootPath) || PathUtils.isAppPath(rootPath)) {
            return new ApkAnalyzer();
        } else if (PathUtils.isImagePath(rootPath)) {
            return new ImageFileAnalyzer();
        } else if (PathUtils.isVideoPath(rootPath)) {
            return new VideoAnalyzer();
        } else {
            return new GenericFileAnalyzer();
        }
    }

    /**
     * 停止分析
     */
    public void stopScan() {
        // Locks on this so a shutdown cannot interleave with startScan; it runs either on a caller
        // thread through cancelScan or on a worker thread through checkFinished.
        synchronized (this) {
            Logger.info(logTag, "\u76ee\u5f55\u5206\u6790\u6b63\u5e38\u7ed3\u675f...");
            running = false;
            // Drops directories not yet taken; pendingCount is left as is until the next startScan
            // sets it to zero.
            pendingDirs.clear();
            // Listeners are told before shutdownNow: it also interrupts this thread when a worker
            // ends the scan, and an interrupted thread cannot hand a listener its stop marker.
            for (DirectoryScanListener l : listeners) {
                l.onFinished();
            }
            executor.shutdownNow();
        }
    }

    /**
     * 必须要调用stopScan函数停止
     */
    public void cancelScan() {
        Logger.info(logTag, "\u53d6\u6d88\u76ee\u5f55\u5206\u6790\uff01\uff01");
        // Set before stopScan so workers still inside scanDirectory break out of their listing
        // loop at the next entry.
        cancelled = true;
        stopScan();
    }

    public void addListener(DirectoryScanListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    public void removeListener(DirectoryScanListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    /**
     * isInterrupted does not clear the flag, so a worker that returns here still has it set and
     * its next take throws, ending its loop.
     */
    private boolean checkInterrupted() {
        if (cancelled) {
            Logger.info(logTag, "\u6536\u5230\u7ebf\u7a0b\u4e2d\u65ad\uff01\uff01");
            return true;
        } else if (Thread.currentThread().isInterrupted()) {
            Logger.info(logTag, "\u6536\u5230\u7ebf\u7a0b\u4e2d\u65ad\uff01\uff01");
            cancelled = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same instance is submitted threadCount times; every piece of state it touches is a
     * shared field.
     */
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            try {
                // 开始执行后，将线程自身阻塞
                startBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }

            while (running) {
                try {
                    // If the queue is empty but another worker is still scanning, take blocks
                    // until a subdirectory arrives. Workers still blocked when the last directory
                    // finishes are woken by the interrupt from stopScan's shutdownNow.
                    if (checkFinished()) {
                        break;
                    } else {
                        File dir = pendingDirs.take();
                        try {
                            scanDirectory(dir);
                        } finally {
                            // Decrementing in finally keeps the count correct when scanning
                            // throws; otherwise it would never reach zero and checkFinished would
                            // never end the scan.
                            pendingCount.decrementAndGet();
                        }
                    }
                } catch (InterruptedException e) {
                    // The interrupt comes from shutdownNow; clearing running ends this worker.
                    running = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Logger.debug(logTag, "exit the scanner task!");
        }
    };

    /**
     * 遍历分析指定目录，过程中统计该目录下的文件总数以及文件总大小，如果该目录下有子目录，则把该子目录添加待探测的队列 FileBucket.
     */
    private void scanDirectory(File dir) throws InterruptedException {
        // Counts every directory taken, including ones that cannot be listed.
        dirCount.incrementAndGet();
        final File[] files = dir.listFiles();
        if (files == null) {// 该文件是普通文件或者无访问权限
            // No bucket is sent for such a directory, so listeners never hear of it.
            return;
        }
        // Used as the bucket key, so /sdcard/DCIM becomes "/sdcard/DCIM/".
        final String premary = dir.getPath() + "/"; // 该目录本身
        if (files.length == 0) {// 没有子文件
            // An empty directory is still reported, through the one-argument constructor.
            FileBucket result = new FileBucket(premary);
            for (DirectoryScanListener l : listeners) {
                l.onBatch(result);
            }
            return;
        }

        int dirCnt = 0;
        // Sized to the entry count as an upper bound; only the first dirCnt slots are filled, and
        // preFiles likewise holds only fileCnt.
        File[] subDirs = new File[files.length];
        long premarySpace = 0;// 该目录下所有文件大小之和

        int fileCnt = 0;// 不包括目录
        File[] preFiles = new File[files.length];
        for (File f : files) {
            if (checkInterrupted()) {
                // Breaking still falls through and sends a bucket built from the entries seen so
                // far.
                break;
            }
            if (f.isDirectory()) {
                if (ignoreFilter.isIgnored(f.getName())) {
                    Logger.info(logTag, "ignore: " + f.getPath());
                } else {
                    subDirs[dirCnt++] = f;
                    pendingCount.incrementAndGet();
                    // Subdirectories are queued before this directory's bucket is sent, so another
                    // worker may report a child before its parent. The count is raised before put
                    // so it never lags behind the queue.
                    pendingDirs.put(f);// 将子目录添加待分析队列
                }
            } else {
                // Ignored files are counted here but left out of premarySpace: files of 10, 20 and
                // 30 bytes with the 30-byte one ignored add 3 to fileCount and give premarySpace
                // 30.
                fileCount.incrementAndGet();
                if (ignoreFilter.isIgnored(f.getName())) {
                    Logger.info(logTag, "ignore: " + f.getName());
                } else {
                    preFiles[fileCnt++] = f;
                    final long size = f.length();
                    premarySpace += size;
                }
            }
        }

        PathEntry[] premarySubDirs = new PathEntry[dirCnt];
        for (int i = 0; i < dirCnt; i++) {
            File f = subDirs[i];
            premarySubDirs[i] = new PathEntry(f.getPath() + "/");
        }

        List<AnalyzedFile> tempPreFilesInfo = new ArrayList<AnalyzedFile>(fileCnt);
        for (int i = 0; i < fileCnt; i++) {
            // Files for which the analyzer returns null are dropped from the bucket, but their
            // sizes stay in premarySpace.
            AnalyzedFile file = analyzer.analyze(preFiles[i]);// 分析文件，得到自己的分析文件)
            if (file != null) {
                tempPreFilesInfo.add(file);
            }
        }
        AnalyzedFile[] premaryFiles = new AnalyzedFile[tempPreFilesInfo.size()];
        if (!tempPreFilesInfo.isEmpty()) {
            premaryFiles = tempPreFilesInfo.toArray(premaryFiles);
        }

        // 将当前的目录信息自定义为一个特定的bucket返回
        FileBucket result = new FileBucket(premary, premarySubDirs, premaryFiles, premarySpace);
        for (DirectoryScanListener l : listeners) {
            l.onBatch(result);
        }
    }

    /**
     * 多目录并行分析
     */
    public void startScan(List<String> paths) {
        // Locks on the same monitor as stopScan, so a restart cannot overlap a shutdown.
        synchronized (this) {
            // stopScan shut the pool down: the last scan's workers end before a new pool starts,
            // so none of them takes from the queue or counts of this scan.
            if (executor.isShutdown()) {
                try {
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reset so the new workers wait on a fresh barrier generation, even if the last
                // run left the barrier broken.
                startBarrier.reset();
                executor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory("Disk Scanner"));
            }
            startTime = System.currentTimeMillis();
            // Zeroed before prepareDirs adds one for each root it queues.
            pendingCount.set(0);
            paths = prepareDirs(paths);
            if (paths.isEmpty()) {
                Logger.debug(logTag, "fail to prepare for scanning...");
                // With no usable root, no worker starts and no listener is called.
                return;
            }
            analyzer.reset();
            analyzer.setPaths(paths);

            for (DirectoryScanListener l : listeners) {
                // Called before the workers start, so a listener such as DuplicateFinder can start
                // its own threads before the first onBatch.
                l.onPaths(paths);
            }

            Logger.info(logTag, "start scan...");
            cancelled = false;
            // Both flags must be set before execute; a worker that saw running false would exit at
            // once.
            running = true;
            for (int i = 0; i < threadCount; ++i) {
                // 依次执行每个线程的任务(扫描磁盘)
                executor.execute(scanTask);
            }
        }
    }

    private boolean checkFinished() {
        if (pendingCount.get() == 0 && pendingDirs.isEmpty()) {
            Logger.info(logTag, "check the scanner finished!");
            // Locks on pendingDirs so only one worker flips running from true to false and calls
            // stopScan; any other worker reaching here returns true without stopping again.
            synchronized (pendingDirs) {
                if (running) {
                    running = false;
                } else {
                    return true;
                }
            }

            Logger.info(logTag, "finish scan...");
            long endTime = System.currentTimeMillis();
            Logger.info(logTag, "\u76ee\u5f55\u5206\u6790\u8017\u65f6Expired: " + (endTime - startTime) + " ms");
            stopScan();
            return true;
        }
        return false;
    }

    /**
     * Skips null, empty and nonexistent paths and queues a File for each remaining one; only the
     * returned string gains a trailing "/". For ["/a", "", "/missing"], /a is queued and ["/a/"]
     * is returned.
     */
    private List<String> prepareDirs(List<String> initPaths) {
        Logger.debug(logTag, "prepare for scanning...");
        if (initPaths == null || initPaths.isEmpty()) {
            return Collections.emptyList();
        }
        final List<String> premaryPaths = new ArrayList<String>(initPaths.size());
        for (String p : initPaths) {
            if (TextUtils.isEmpty(p)) {
                continue;
            }

            File dir = new File(p);
            if (!dir.exists()) {
                Logger.warn(logTag, "no exist path!: " + p);
                continue;
            }
            if (!p.endsWith("/")) {
                p += "/";
            }
            try {
                pendingCount.incrementAndGet();
                pendingDirs.put(dir); // 将要分析的目录添加到待分析队列中
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            premaryPaths.add(p);
        }
        return premaryPaths;
    }
}
