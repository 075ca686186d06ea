/*
 * Builds the categories of a storage analysis for one root path from FileAnalysisReader queries
 * and StatisticsReader occupancy counts. start hands one task per category to AsyncUtils.execute;
 * each task fills a cached field through the matching getter and reports its step number to the
 * AnalysisListener. While excludedPaths is empty, the getters return those cached fields or quick
 * queries. Once addExcludedFiles has added any path, they drop the cache and return full lists run
 * through filterExisting, which removes excluded and missing files and recounts the rest. cancel
 * closes both readers.
 */
package controlfile;

import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageAnalyzer {
    private static final String TAG = "gm";
    private final String rootPath;
    private final StatisticsReader occupancyCalculator;
    private final FileAnalysisReader fileQuery;
    /**
     * Filled by addExcludedFiles. Nothing in this class removes paths, so once the set is
     * non-empty the getters stop using the cached results for good.
     */
    private final Set<String> excludedPaths;
    private final AnalysisManager.AnalysisListener listener;
    /**
     * Each of these fields receives the result of one start task; the getters return it only while
     * excludedPaths is empty.
     */
    private DuplicateResult overviewResult;
    private DuplicateResult largeFiles;
    private DuplicateResult newFiles;
    private DuplicateResult redundantFiles;
    private DuplicateResult mediaFiles;
    private DuplicateResult appFiles;

    public StorageAnalyzer(String rootPath, AnalysisManager.AnalysisListener listener) {
        this.rootPath = rootPath;
        this.listener = listener;
        this.fileQuery = new FileAnalysisReader();
        this.occupancyCalculator = new StatisticsReader();
        this.excludedPaths = new HashSet<>();
    }

    /**
     * Filled by start only for non-virtual roots, where it takes the place of overviewResult as
     * the step 0 result.
     */
    private Map<String, DuplicateResult> overviewCache;

    /**
     * Closes the readers that the start tasks query; tasks already handed to AsyncUtils are not
     * stopped here.
     */
    public synchronized void cancel() {
        Logger.d(TAG, "cancel...");
        fileQuery.close();
        occupancyCalculator.close();
    }

    public synchronized void start() {
        Logger.d(TAG, "start...");
        // Taken once, so every task logs its time measured from the same starting point.
        final long startTime = System.currentTimeMillis();
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                // When no paths are excluded, largeFiles is still null on the first run, so the
                // getter falls through to a fresh query and the task stores that result.
                largeFiles = getLargeFiles(rootPath);
                if (listener != null) {
                    listener.onStepChanged(rootPath, 1, false);
                }
                long end = System.currentTimeMillis();
                Logger.e(TAG, "大文件分析完毕！" + "耗时 ms: " + (end - startTime));
            }
        });
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                newFiles = getNewFiles(rootPath);
                if (listener != null) {
                    listener.onStepChanged(rootPath, 2, false);
                }
                long end = System.currentTimeMillis();
                Logger.e(TAG, "新文件分析完毕！" + "耗时 ms: " + (end - startTime));
            }
        });
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                redundantFiles = getRedundantFiles(rootPath);
                if (listener != null) {
                    listener.onStepChanged(rootPath, 3, false);
                }
                long end = System.currentTimeMillis();
                Logger.e(TAG, "冗余分析完毕！" + "耗时 ms: " + (end - startTime));
            }
        });

        // Virtual roots get an overview at step 0. Unless they are partition or device paths, they
        // also get media files at step 4 and app files at step 5. Other roots only get the
        // per-type occupancy map at step 0.
        if (PathUtils.isVirtualPath(rootPath)) {
            AsyncUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Partition and device roots take their count and size from
                    // ImageAnalyzer.getSummary instead of the StatisticsReader query in
                    // getOverview.
                    if (PathUtils.isPartitionPath(rootPath) || PathUtils.isDevicePath(rootPath)) {
                        Pair<Integer, Long> result = ImageAnalyzer.getSummary();
                        overviewResult = new DuplicateResult(0, result.first, result.second);
                    } else {
                        overviewResult = getOverview(rootPath);
                    }
                    if (listener != null) {
                        listener.onStepChanged(rootPath, 0, false);
                    }
                    long end = System.currentTimeMillis();
                    Logger.e(TAG, "概要分析完毕！" + "耗时ms: " + (end - startTime));
                }
            });

            if (!PathUtils.isPartitionPath(rootPath) && !PathUtils.isDevicePath(rootPath)) {
                AsyncUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        mediaFiles = getMediaFiles(rootPath);
                        if (listener != null) {
                            listener.onStepChanged(rootPath, 4, false);
                        }
                        long end = System.currentTimeMillis();
                        Logger.e(TAG, "全部媒体分析完毕！" + "耗时ms: " + (end - startTime));
                    }
                });
                AsyncUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        appFiles = getAppFiles(rootPath);
                        if (listener != null) {
                            listener.onStepChanged(rootPath, 5, false);
                        }
                        long end = System.currentTimeMillis();
                        Logger.e(TAG, "应用内文件分析完毕！" + "耗时 ms: " + (end - startTime));
                    }
                });
            }
        } else {
            AsyncUtils.execute(new Runnable() {
                @Override
                public void run() {
                    overviewCache = getOccupancyOverview(rootPath);
                    if (listener != null) {
                        listener.onStepChanged(rootPath, 0, false);
                    }
                    long end = System.currentTimeMillis();
                    Logger.e(TAG, "概要分析完毕！" + "耗时ms: " + (end - startTime));
                }
            });
        }
    }

    /**
     * With no exclusions this returns the cached result or a quick query. Otherwise it clears the
     * cache and returns the getBigFileList result passed through filterExisting.
     */
    public DuplicateResult getLargeFiles(String path) {
        if (excludedPaths.isEmpty()) {
            DuplicateResult cached = this.largeFiles;
            return cached != null ? cached : fileQuery.getBigFilesQuickly(path);
        } else {
            this.largeFiles = null;
            return getLargeFilesFiltered(path);
        }
    }

    /**
     * Uses the full getBigFileList query rather than the quick one, and filters it only when some
     * path is excluded.
     */
    public DuplicateResult getLargeFilesFiltered(String path) {
        if (excludedPaths.isEmpty()) {
            return fileQuery.getBigFileList(path);
        }
        return filterExisting(fileQuery.getBigFileList(path));
    }

    public DuplicateResult getNewFiles(String path) {
        if (excludedPaths.isEmpty()) {
            DuplicateResult cached = this.newFiles;
            return cached != null ? cached : fileQuery.getNewFilesQuickly(path);
        } else {
            this.newFiles = null;
            return getNewFilesFiltered(path);
        }
    }

    /**
     * Follows the same pattern as getLargeFilesFiltered, over getNewCreatedFileList.
     */
    public DuplicateResult getNewFilesFiltered(String path) {
        if (excludedPaths.isEmpty()) {
            return fileQuery.getNewCreatedFileList(path);
        }
        return filterExisting(fileQuery.getNewCreatedFileList(path));
    }

    /**
     * Neither this method nor the next one caches its result or applies excludedPaths.
     */
    public DuplicateResult getDuplicateFiles(String path) {
        return fileQuery.getUnmodifiedFilesQuickly(path);
    }

    public DuplicateResult getCacheFiles(String path) {
        return fileQuery.getUnmodifiedFileList(path);
    }

    // Copies entries from source into target until target holds two preview entries.
    private void collectUpToTwo(List<CommonFileEntry> source, List<CommonFileEntry> target) {
        for (CommonFileEntry entry : source) {
            // The size check comes before the add, so target never grows past two. For example, a
            // target holding one entry gains only the first entry of a three-entry source.
            if (target.size() >= 2) {
                break;
            }
            target.add(entry);
        }
    }

    /**
     * Works in two modes. With exclusions it rebuilds the totals from getJunkSummary; otherwise it
     * reuses the cached result or sums the quick queries. Either way the files list holds at most
     * two preview entries, not every redundant file.
     */
    public DuplicateResult getRedundantFiles(String path) {
        if (!excludedPaths.isEmpty()) {
            this.redundantFiles = null;
            GroupMapResult groupMapInfo = getJunkSummary(path);
            int count = groupMapInfo.getFolderCount();
            int fileCount = groupMapInfo.getFileCount();
            long size = groupMapInfo.getSize();
            Map<String, List<CommonFileEntry>> map = groupMapInfo.getGroups();

            List<CommonFileEntry> list = new ArrayList<>(2);
            // The preview comes from whichever groups the map yields first, so it depends on the
            // map's iteration order.
            for (Map.Entry<String, List<CommonFileEntry>> entry : map.entrySet()) {
                if (list.size() >= 2) {
                    break;
                }
                collectUpToTwo(entry.getValue(), list);
            }
            return new DuplicateResult(list, count, fileCount, size);
        }
        DuplicateResult cached = this.redundantFiles;
        if (cached != null) {
            return cached;
        }
        List<CommonFileEntry> preview = new ArrayList<>(2);
        DuplicateResult emptyFiles = this.fileQuery.getEmptyFilesQuickly(path);
        int fileCount = emptyFiles.getFileCount();
        long size = emptyFiles.getSize();

        collectUpToTwo(emptyFiles.getFiles(), preview);
        // Counts and sizes add up across queries. For example, 3 empty files of 0 bytes plus 5
        // quick-query files of 200 bytes give fileCount 8 and size 200.
        DuplicateResult tempFiles = this.fileQuery.getRedundantFilesQuickly(path);
        fileCount = tempFiles.getFileCount() + fileCount;
        size = tempFiles.getSize() + size;
        // Preview slots fill in this order: empty files first, then the quick redundant query,
        // then empty folders.
        if (preview.size() < 2) {
            collectUpToTwo(tempFiles.getFiles(), preview);
        }

        int count = 0;
        // Only non-virtual roots count empty folders, and that query uses rootPath rather than the
        // path argument.
        if (!PathUtils.isVirtualPath(this.rootPath)) {
            DuplicateResult emptyFolders = this.fileQuery.getEmptyFoldersQuickly(this.rootPath);
            count = emptyFolders.getFolderCount();
            if (preview.size() < 2) {
                collectUpToTwo(emptyFolders.getFiles(), preview);
            }
        }
        return new DuplicateResult(preview, count, fileCount, size);
    }

    /**
     * Groups entries under fixed keys: empty files always, and for non-virtual roots also .tmp
     * files, .log files and empty folders. The size total comes only from the .tmp and .log lists,
     * and empty files add to the count alone. The empty folder list is not passed through
     * filterExisting.
     */
    public GroupMapResult getJunkSummary(String path) {
        DuplicateResult dirInfo;
        if (excludedPaths.isEmpty()) {
            dirInfo = fileQuery.getEmptyFiles(path);
        } else {
            dirInfo = filterExisting(fileQuery.getEmptyFiles(path));
        }
        Map<String, List<CommonFileEntry>> map = new HashMap<>();
        map.put("emptyfile://", dirInfo.getFiles());
        int count = dirInfo.getFileCount();
        long size = 0L;
        int dirCount = 0;
        if (!PathUtils.isVirtualPath(rootPath)) {
            if (excludedPaths.isEmpty()) {
                dirInfo = fileQuery.getRedundantFileList(path, ".tmp");
            } else {
                dirInfo = filterExisting(fileQuery.getRedundantFileList(path, ".tmp"));
            }
            count += dirInfo.getFileCount();
            size += dirInfo.getSize();
            map.put("tmp://", dirInfo.getFiles());
            if (excludedPaths.isEmpty()) {
                dirInfo = fileQuery.getRedundantFileList(path, ".log");
            } else {
                dirInfo = filterExisting(fileQuery.getRedundantFileList(path, ".log"));
            }
            count += dirInfo.getFileCount();
            size += dirInfo.getSize();
            map.put("log://", dirInfo.getFiles());
            dirInfo = this.fileQuery.getEmptyFolders(path);
            dirCount = dirInfo.getFolderCount();
            map.put("emptyfolder://", dirInfo.getFiles());
        }
        return new GroupMapResult(map, dirCount, count, size);
    }

    /**
     * Turns the folder groups from collectMediaGroups into a flat list of their AnalysisFolder
     * keys and keeps the group totals; the per-folder file lists are not part of the result.
     */
    public final DuplicateResult getMediaFiles(String rootPath) {
        AnalysisResult groupResult = this.collectMediaGroups(rootPath);
        Map<AnalysisFolder, DuplicateResult> groups = groupResult.getGroups();
        List<CommonFileEntry> folders = new ArrayList<>(groups.size());

        AnalysisFolder folder;
        // The update clause appends the folder that the loop body has just read, so each key is
        // added once, after its entry is fetched.
        for (Iterator<Map.Entry<AnalysisFolder, DuplicateResult>> iterator = groups.entrySet().iterator();
                iterator.hasNext(); folders.add(folder)) {
            Map.Entry<AnalysisFolder, DuplicateResult> entry = iterator.next();
            folder = entry.getKey();
        }

        return new DuplicateResult(folders, groupResult.getFolderCount(), groupResult.getFileCount(),
                groupResult.getSize());
    }

    /**
     * Rejects null entries, empty paths, excluded paths and paths that no longer exist on disk.
     */
    private boolean isDeletable(CommonFileEntry entry) {
        if (entry == null)
            return false;

        String path = entry.getPath();
        if (TextUtils.isEmpty(path))
            return false;

        if (excludedPaths.contains(path))
            return false;

        File file = new File(path);
        return file.exists();
    }

    /**
     * For each folder from getFilesInApp, keeps the entries that pass isDeletable and totals them
     * with entry.getSize; for example, three entries of which one is excluded give fileCount 2.
     * Folders left with no entries are omitted from the map, and the folder count is always 0.
     */
    public final AnalysisResult collectMediaGroups(String path) {
        int totalCount = 0;
        long totalSize = 0L;
        Map<AnalysisFolder, List<CommonFileEntry>> dirs = (Map) this.fileQuery.getFilesInApp(path);
        Map<AnalysisFolder, DuplicateResult> groups = new HashMap<>();

        for (AnalysisFolder dir : dirs.keySet()) {
            List<CommonFileEntry> files = dirs.get(dir);

            int fileCount = 0;
            long size = 0L;
            ArrayList<CommonFileEntry> kept = new ArrayList<>(files.size());
            for (CommonFileEntry entry : files) {
                if (isDeletable(entry)) {
                    fileCount++;
                    size += entry.getSize();
                    kept.add(entry);
                } else {
                    Logger.e(TAG, "skip deleting file: " + path);
                }
            }
            if (!kept.isEmpty())
                groups.put(dir, new DuplicateResult(kept, 0, fileCount, size));

            totalCount += fileCount;
            totalSize += size;
        }

        return new AnalysisResult(groups, 0, totalCount, totalSize);
    }

    /**
     * With exclusions, getAppFilesFiltered has already applied filterExisting, and the outer call
     * recounts whatever that first pass left in the list.
     */
    public final DuplicateResult getAppFiles(String path) {
        if (excludedPaths.isEmpty()) {
            DuplicateResult cached = this.appFiles;
            return cached != null ? cached : fileQuery.getAllFilesQuickly(path);
        } else {
            this.appFiles = null;
            return filterExisting(getAppFilesFiltered(path));
        }
    }

    public final DuplicateResult getAppFilesFiltered(String path) {
        if (excludedPaths.isEmpty()) {
            return fileQuery.getAllFiles(path);
        }
        return filterExisting(fileQuery.getAllFiles(path));
    }


    /**
     * Returns the cached overview when start has set one. Otherwise the first matching path class
     * picks the StatisticsReader query type, and queryGeneric handles paths that match none.
     */
    public DuplicateResult getOverview(String rootPath) {
        DuplicateResult cached = this.overviewResult;
        if (cached != null) {
            return cached;
        }

        // An empty path yields a zero-size result without any query.
        if (TextUtils.isEmpty(rootPath)) {
            return new DuplicateResult(0L);
        }

        Pair<Integer, Long> pair;
        if (PathUtils.isInternalMediaPath(rootPath)) {
            pair = this.occupancyCalculator.queryByType(2);
        } else if (PathUtils.isPartitionPath(rootPath) || PathUtils.isDevicePath(rootPath)) {
            pair = this.occupancyCalculator.queryByType(1);
        } else if (PathUtils.isCmpnPath(rootPath)) {
            pair = this.occupancyCalculator.queryByType(3);
        } else if (PathUtils.isEncryptPath(rootPath)) {
            pair = this.occupancyCalculator.queryByType(4);
        } else if (PathUtils.isRecyclePath(rootPath)) {
            pair = this.occupancyCalculator.queryByType(6);
        } else {
            pair = this.occupancyCalculator.queryGeneric();
        }
        return new DuplicateResult(0, pair.first, pair.second);

    }

    public Map<String, DuplicateResult> getOccupancyOverview(String rootPath) {
        Map<String, DuplicateResult> cached = this.overviewCache;
        if (cached != null) {
            return cached;
        }
        long startTime = System.currentTimeMillis();
        // buildWhereClause returns null for empty, root and unrecognised paths.
        String whereClause = buildWhereClause(rootPath);
        long mediaSize = 0L;
        HashMap<String, DuplicateResult> map = new HashMap<>();
        Map<String, Pair<Integer, Long>> byType = this.occupancyCalculator.getAllMedia(whereClause);

        for (Map.Entry<String, Pair<Integer, Long>> entry : byType.entrySet()) {
            String key = entry.getKey();
            Pair<Integer, Long> value = entry.getValue();
            if (!key.equals("file://") && !key.equals("cmpn://") && !key.equals("encrypt://")) {
                mediaSize += (long) value.second;
                map.put(key, new DuplicateResult(0, value.first, value.second));
                Logger.e(TAG, "getAllOccupancyOverview: " + key + ", size|" + value.second);
            } else {
                long skippedSize = (long) value.second;
            }
        }

        long occupancy = 0;
        // For a root path, occupancy is the sum over every path from ExcludedPaths.getPaths(); any
        // other path is measured directly.
        if (!PathUtils.isRootPath(rootPath)) {
            occupancy = StatisticsReader.getFilesystemOccupancy(rootPath);
            Logger.e(TAG, "getAllOccupancyOverview: mediaSize|" + mediaSize + ", occupancy|" + occupancy);
        } else {
            for (String device : ExcludedPaths.getPaths()) {
                occupancy += StatisticsReader.getFilesystemOccupancy(device);
                Logger.e(TAG, "getAllOccupancyOverview: mediaSize|" + mediaSize + ", occupancy|" + occupancy);
            }
        }

        // Zero occupancy is left at zero rather than having the media size subtracted from it.
        if (occupancy == 0) {
            occupancy = 0L;
        } else {
            occupancy = occupancy - mediaSize;
        }

        map.put("file://", new DuplicateResult(occupancy));

        // These five keys are always present, so readers of the map find a value for each; a
        // missing key gets a zero result.
        String[] keys = {"pic://", "video://", "music://", "book://", "apk://"};
        for (String key : keys) {
            if (map.get(key) == null) {
                map.put(key, new DuplicateResult(0L));
            }
        }

        long endTime = System.currentTimeMillis();
        Logger.e(TAG, "getAllOccupancyOverview: " + (endTime - startTime) + " ms");
        return map;
    }


    /**
     * Null or empty input is ignored, and duplicate paths collapse in the set. After any path is
     * added, later getter calls bypass the cached start results.
     */
    public void addExcludedFiles(List<CommonFileEntry> entryList) {
        if (entryList == null || entryList.isEmpty()) {
            return;
        }
        for (CommonFileEntry entry : entryList) {
            this.excludedPaths.add(entry.getPath());
        }
    }

    /**
     * Returns an input whose list is empty unchanged, counts included. Otherwise it removes
     * excluded and missing entries from the list returned by getFiles and recounts from disk:
     * FileLocation entries count as folders with no size, and other existing entries count as
     * files sized by File.length. Entries with an empty path stay in the list but are not counted.
     * For example, one excluded entry, one existing 50-byte file and one existing FileLocation
     * give 1 file, 1 folder, 50 bytes and a two-entry list.
     */
    private DuplicateResult filterExisting(DuplicateResult result) {
        List<CommonFileEntry> files = result.getFiles();
        if (files.isEmpty()) {
            return result;
        }
        List<CommonFileEntry> removed = new ArrayList<>(this.excludedPaths.size());
        long size = 0L;
        int folderCount = 0;
        int fileCount = 0;
        for (CommonFileEntry entry : files) {
            String path = entry.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            if (excludedPaths.contains(path)) {
                Logger.e(TAG, "skip special file: " + path);
                removed.add(entry);
                continue;
            }
            File file = new File(path);
            if (file.exists()) {
                if (entry instanceof FileLocation) {
                    folderCount++;
                    continue;
                }
                fileCount++;
                size += file.length();
                continue;
            }
            Logger.e(TAG, "skip noexist file: " + entry.getPath());
            removed.add(entry);
        }
        files.removeAll(removed);
        return new DuplicateResult(files, folderCount, fileCount, size);
    }

    private String buildWhereClause(String path) {
        String folderPath = null;
        if (TextUtils.isEmpty(path)) {
            return folderPath;
        }
        String normalized = PathUtils.normalizePath(path);
        if (PathUtils.isRootPath(normalized)) {
            return folderPath;
        }
        if (PathUtils.isLocalPath(normalized)) {
            folderPath = normalized;
        } else if (normalized.startsWith("file://")) {
            folderPath = PathUtils.stripFileScheme(normalized);
        }

        if (!TextUtils.isEmpty(folderPath)) {
            // The trailing slash keeps sibling folders out of the range: for /a/b, the entry /a/bc
            // sorts above /a/b0 and falls outside.
            if (!folderPath.endsWith("/")) {
                folderPath = folderPath + "/";
            }

            // Range query: path >= 'dir/' AND path < 'dir0', since '0' sorts right after '/'
            StringBuilder builder = new StringBuilder();
            builder.append("path").append(">=")
                    .append(DatabaseUtils.sqlEscapeString(folderPath))
                    .append(" AND ").append("path").append("<")
                    .append(DatabaseUtils.sqlEscapeString(folderPath));
            // sqlEscapeString wraps the value in single quotes, so these two deletions drop the
            // closing quote and the trailing slash before 0' is appended. For example, /a/b/ gives
            // path>='/a/b/' AND path<'/a/b0'.
            builder.deleteCharAt(builder.length() - 1);
            builder.deleteCharAt(builder.length() - 1);
            builder.append("0'");
            folderPath = builder.toString();
        }
        Logger.e(TAG, "buildWhere: " + folderPath);

        return folderPath;
    }
}
