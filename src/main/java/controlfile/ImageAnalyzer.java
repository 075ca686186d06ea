/*
 * Runs the image analysis on one background thread: it loads the image entries under rootPath from
 * the file index, groups them by the app folder holding them, then hashes each image and groups
 * similar ones, telling the listener after each stage. The image list and the app grouping are
 * volatile fields replaced whole, so a reader sees one snapshot; the similar groups change only
 * under lock. getSimilarImageGroups waits for the thread to finish, while the other getters return
 * whatever stage has been reached.
 */
package controlfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Analysis of the image views ("pic://", "photo://"): the image files from the file index, the
 * images grouped by the app folder they lie in, and groups of similar images. Two images are
 * similar when the difference hashes of their 9x8 grey thumbnails differ in at most 5 of 64 bits.
 * Reports steps 4 (images), 5 (app groups) and 7 (similar images).
 */
public class ImageAnalyzer {
    /**
     * The highest count of differing hash bits for two images to count as similar.
     */
    private static final int MAX_DISTANCE = 5;
    private final String rootPath;
    private final AnalysisManager.AnalysisListener listener;
    private final FileAnalysisReader reader;
    private volatile boolean cancelled;
    private volatile List<CommonFileEntry> images = new ArrayList<CommonFileEntry>();
    private volatile AnalysisResult appGroups = new AnalysisResult();
    private final List<List<CommonFileEntry>> similarGroups = new ArrayList<List<CommonFileEntry>>();
    private final Object lock = new Object();
    private Thread worker;

    public ImageAnalyzer(String rootPath, AnalysisManager.AnalysisListener listener) {
        this.rootPath = rootPath;
        this.listener = listener;
        this.reader = new FileAnalysisReader();
    }

    public static Pair<Integer, Long> getSummary() {
        StatisticsReader stats = new StatisticsReader();
        try {
            return stats.queryByType(1);
        } finally {
            stats.close();
        }
    }

    public synchronized void start() {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Copied into a new list, which removeFile and removeEntries then replace rather
                // than change in place.
                images = new ArrayList<CommonFileEntry>(reader.getAllFiles(rootPath).getFiles());
                report(4);
                appGroups = groupByApp(images);
                report(5);
                findSimilar();
                report(7);
            }
        }, "ImageAnalyzer");
        worker.start();
    }

    private void report(int step) {
        // After cancel, steps are no longer reported.
        if (!cancelled && listener != null) {
            listener.onStepChanged(rootPath, step, false);
        }
    }

    public void cancel() {
        cancelled = true;
        reader.close();
    }

    private AnalysisResult groupByApp(List<CommonFileEntry> files) {
        // Each image goes to the first app, in the map's iteration order, whose folders hold it;
        // an image in no app folder is left out of the result.
        Map<AnalysisFolder, List<String>> folders = AppAnalyzer.getAppFolders();
        Map<AnalysisFolder, List<CommonFileEntry>> byApp = new HashMap<AnalysisFolder, List<CommonFileEntry>>();
        for (CommonFileEntry f : files) {
            for (Map.Entry<AnalysisFolder, List<String>> e : folders.entrySet()) {
                if (inAny(e.getValue(), f.getPath())) {
                    List<CommonFileEntry> list = byApp.get(e.getKey());
                    if (list == null) {
                        list = new ArrayList<CommonFileEntry>();
                        byApp.put(e.getKey(), list);
                    }
                    list.add(f);
                    break;
                }
            }
        }
        Map<AnalysisFolder, DuplicateResult> groups = new HashMap<AnalysisFolder, DuplicateResult>();
        int count = 0;
        long size = 0;
        for (Map.Entry<AnalysisFolder, List<CommonFileEntry>> e : byApp.entrySet()) {
            long s = 0;
            for (CommonFileEntry f : e.getValue()) {
                s += f.getSize();
            }
            groups.put(e.getKey(), new DuplicateResult(e.getValue(), 0, e.getValue().size(), s));
            count += e.getValue().size();
            size += s;
        }
        return new AnalysisResult(groups, 0, count, size);
    }

    private static boolean inAny(List<String> folders, String path) {
        if (folders == null || path == null) {
            return false;
        }
        for (String folder : folders) {
            // A "/" is added so a folder only matches paths beneath it: "/sdcard/DCIM" matches
            // "/sdcard/DCIM/a.jpg" but not "/sdcard/DCIMX/a.jpg".
            if (path.startsWith(folder.endsWith("/") ? folder : folder + "/")) {
                return true;
            }
        }
        return false;
    }

    private void findSimilar() {
        List<CommonFileEntry> hashed = new ArrayList<CommonFileEntry>();
        List<Long> hashes = new ArrayList<Long>();
        for (CommonFileEntry f : images) {
            // Cancel is checked only during hashing, the slow part; a cancelled run leaves the
            // earlier similar groups unchanged.
            if (cancelled) {
                return;
            }
            Long h = differenceHash(f.getPath());
            // Files that can't be decoded have no hash and drop out of the comparison.
            if (h != null) {
                hashed.add(f);
                hashes.add(h);
            }
        }
        boolean[] used = new boolean[hashed.size()];
        List<List<CommonFileEntry>> groups = new ArrayList<List<CommonFileEntry>>();
        // Greedy grouping: each image not yet taken starts a group and takes every later free
        // image within MAX_DISTANCE of it. Distance is measured to the first image only, so two
        // members may differ from each other by more than 5 bits. Groups of one are dropped.
        for (int i = 0; i < hashed.size(); i++) {
            if (used[i]) {
                continue;
            }
            List<CommonFileEntry> group = new ArrayList<CommonFileEntry>();
            group.add(hashed.get(i));
            for (int j = i + 1; j < hashed.size(); j++) {
                if (!used[j] && Long.bitCount(hashes.get(i) ^ hashes.get(j)) <= MAX_DISTANCE) {
                    used[j] = true;
                    group.add(hashed.get(j));
                }
            }
            if (group.size() > 1) {
                groups.add(group);
            }
        }
        // The new groups replace the old ones in one step under lock, so a reader never sees a
        // half-built list.
        synchronized (lock) {
            similarGroups.clear();
            similarGroups.addAll(groups);
        }
    }

    private static Long differenceHash(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the dimensions are read first, so the sample size can be chosen before any pixels
        // are decoded.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // The sample size doubles while the shorter side would stay at 64 pixels or more after the
        // next halving. For 4000x3000, 3000/64 gives 46, so it stops at 32 and decodes about
        // 125x93.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= 64) {
            opts.inSampleSize *= 2;
        }
        Bitmap full = BitmapFactory.decodeFile(path, opts);
        if (full == null) {
            return null;
        }
        // Nine columns give eight left-to-right comparisons per row, and eight rows make the 64
        // bits, with the top-left pair in the highest bit. A bit is 1 when the left pixel is
        // brighter.
        Bitmap small = Bitmap.createScaledBitmap(full, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash <<= 1;
                if (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y))) {
                    hash |= 1;
                }
            }
        }
        return hash;
    }

    private static int grey(int argb) {
        // Weights red, green and blue by 30%, 59% and 11% in integer math; white gives 255 and
        // black gives 0.
        return (((argb >> 16) & 0xff) * 30 + ((argb >> 8) & 0xff) * 59 + (argb & 0xff) * 11) / 100;
    }

    private void awaitWorker() {
        Thread t = worker;
        // The worker never joins itself, since that would wait forever.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the caller then reads whatever groups are
                // present.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The similar images of all groups, at most limit of them in the list (all when limit is 0 or
     * less).
     */
    public DuplicateResult getSimilarImages(int limit) {
        GroupListResult groups = getSimilarImageGroups();
        List<CommonFileEntry> files = new ArrayList<CommonFileEntry>();
        for (List<CommonFileEntry> g : groups.getGroups()) {
            for (CommonFileEntry f : g) {
                // Only the list is capped; the counts and size still cover every group. With limit
                // 3 and two groups of two, the list holds 3 entries and the file count is 4.
                if (limit <= 0 || files.size() < limit) {
                    files.add(f);
                }
            }
        }
        return new DuplicateResult(files, groups.getFolderCount(), groups.getFileCount(), groups.getSize());
    }

    public GroupListResult getSimilarImageGroups() {
        awaitWorker();
        synchronized (lock) {
            List<List<CommonFileEntry>> copy = new ArrayList<List<CommonFileEntry>>();
            int count = 0;
            long size = 0;
            for (List<CommonFileEntry> g : similarGroups) {
                // Each group is copied, so later removals by removeEntries don't change lists
                // already handed out.
                copy.add(new ArrayList<CommonFileEntry>(g));
                for (CommonFileEntry f : g) {
                    count++;
                    size += f.getSize();
                }
            }
            return new GroupListResult(copy, copy.size(), count, size);
        }
    }

    /**
     * The app folders holding images (one entry per app), with the totals of their images.
     */
    public DuplicateResult getImageFilesQuickly() {
        // Read once, so the keys and the totals come from the same grouping.
        AnalysisResult groups = appGroups;
        return new DuplicateResult(new ArrayList<CommonFileEntry>(groups.getGroups().keySet()),
                groups.getFolderCount(), groups.getFileCount(), groups.getSize());
    }

    public AnalysisResult collectImageGroups(String path) {
        return appGroups;
    }

    /**
     * The two largest images with the totals of all images.
     */
    public DuplicateResult getImageFiles(String path) {
        List<CommonFileEntry> all = images;
        List<CommonFileEntry> preview = new ArrayList<CommonFileEntry>(2);
        long size = 0;
        for (CommonFileEntry f : all) {
            size += f.getSize();
            // The preview is the first two entries in list order.
            if (preview.size() < 2) {
                preview.add(f);
            }
        }
        return new DuplicateResult(preview, 0, all.size(), size);
    }

    public DuplicateResult getImageFilesFiltered(String path) {
        List<CommonFileEntry> kept = new ArrayList<CommonFileEntry>();
        long size = 0;
        for (CommonFileEntry f : images) {
            // Existence is checked on disk at each call, so files deleted elsewhere are left out;
            // sizes come from the entries.
            if (new java.io.File(f.getPath()).exists()) {
                kept.add(f);
                size += f.getSize();
            }
        }
        return new DuplicateResult(kept, 0, kept.size(), size);
    }

    public void removeFile(CommonFileEntry file) {
        // Copy-on-write: a reader holding the old list keeps iterating it unchanged. Removal
        // relies on the entry's equals.
        List<CommonFileEntry> copy = new ArrayList<CommonFileEntry>(images);
        copy.remove(file);
        images = copy;
    }

    public void removeEntries(List<BaseEntry> entries) {
        List<String> paths = new ArrayList<String>();
        for (BaseEntry e : entries) {
            paths.add(e.getPath());
        }
        List<CommonFileEntry> copy = new ArrayList<CommonFileEntry>(images);
        for (Iterator<CommonFileEntry> it = copy.iterator(); it.hasNext(); ) {
            // Entries are matched by path, not by object.
            if (paths.contains(it.next().getPath())) {
                it.remove();
            }
        }
        images = copy;
        synchronized (lock) {
            for (Iterator<List<CommonFileEntry>> it = similarGroups.iterator(); it.hasNext(); ) {
                List<CommonFileEntry> g = it.next();
                for (Iterator<CommonFileEntry> fi = g.iterator(); fi.hasNext(); ) {
                    if (paths.contains(fi.next().getPath())) {
                        fi.remove();
                    }
                }
                // A group with fewer than two images left no longer pairs anything and is removed.
                if (g.size() < 2) {
                    it.remove();
                }
            }
        }
    }
}
