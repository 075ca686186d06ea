/*
 * Answers file-analysis queries (big, recent, stale, empty, junk, per-app and all files, plus
 * empty folders) from the scan database for a given root path. A public getter builds a FileQuery
 * with buildFilter, adds its own size, time or extension condition and sort type, then runs it
 * through runQuery in overview or detail mode. runQuery pulls rows from each per-category view
 * with queryTable, drops excluded, missing or stale files, merges and sorts them, and packs a
 * DuplicateResult. Empty folders take a separate raw SQL path. The constructor opens the shared
 * FileDatabase, and close releases it and the statistics reader once.
 */
package controlfile;

import android.database.Cursor;
import android.text.TextUtils;

import com.jalnolin.clean.util.LogHelper;
import com.jalnolin.clean.util.PathHelper;
import controlfile.FileItem;
import com.manager.fs.FolderItem;
import com.manager.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件分析读取器
 */
public class FileAnalysisReader {
    /**
     * Mode codes passed to runQuery: overview keeps at most two files but still totals every
     * match, detail keeps the whole list.
     */
    private final int OVERVIEW_MODE = 0;
    // 列表模式
    private final int DETAIL_MODE = 1;

    // 10MB
    private final long BIG_FILE_SIZE = 10 << 20;

    // 1周的毫秒数
    private final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    // 90天的毫秒数
    private final long NINETY_DAYS_MILLIS = 90 * 24 * 60 * 60 * 1000L;

    // 数据库
    private final FileDatabase database;
    /**
     * Set by close through compareAndSet so the database and scanCache are closed at most once,
     * even if close is called repeatedly or from several threads.
     */
    private final AtomicBoolean closed;

    // 扫描信息
    private final StatisticsReader scanCache;

    // 扫描结果文件的类型->表名映射
    private final HashMap<Integer, String> viewTableNames;

    // 大小比较器, 大文件优先排列在前面
    private final Comparator<FileItem> sizeComparator = new Comparator<FileItem>() {
        // Orders by size descending; only the sign of the difference matters, e.g. lhs 20 MB and
        // rhs 5 MB give a positive delta and -1, so lhs goes first.
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            // 大文件优先排序在前
            long delta = lhs.getSize() - rhs.getSize();
            if (delta == 0) {
                return 0;
            } else if (delta < 0) {
                return 1;
            }
            // Reached only when delta is positive, i.e. lhs is larger and must sort earlier.
            return -1;
        }
    };

    // 时间比较器, 最近修改的文件排列在前面
    private final Comparator<FileItem> timeComparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            // Subtracts lhs from rhs so newer files come first, e.g. lhs modified at 2000 and rhs
            // at 1000 gives -1000 and -1, placing lhs before rhs.
            long deltaTime = rhs.getDateModified() - lhs.getDateModified();
            if (deltaTime == 0) {
                return 0;
            }
            return deltaTime < 0 ? -1 : 1;
        }
    };

    /**
     * 关闭文件分析, 释放资源
     */
    public void close() {
        // Only the first call sees false and flips it, so later calls do nothing and neither
        // resource is closed twice.
        if (closed.compareAndSet(false, true)) {
            database.close();
            scanCache.close();
        }
    }


    /**
     * Every reader opens the singleton database on construction; the caller must call close when
     * finished to release it and the statistics reader.
     */
    public FileAnalysisReader() {
        database = FileDatabase.getInstance();
        database.open();
        closed = new AtomicBoolean(false);
        scanCache = new StatisticsReader();

        // Maps the category codes used by buildFilter and categoryOf to the view queried for them;
        // queryTable skips any code with no entry here.
        viewTableNames = new HashMap<Integer, String>();
        viewTableNames.put(6, "apkview");
        viewTableNames.put(1, "imageview");
        viewTableNames.put(2, "audioview");
        viewTableNames.put(3, "videoview");
        viewTableNames.put(4, "textview");
        viewTableNames.put(5, "zipview");
        viewTableNames.put(7, "encryptview");
        viewTableNames.put(100, "genericview");
    }

    /**
     * Turns a root into a base query without folders: a folder, storage root or file URI selects
     * all eight categories, a single file selects only the one category its name matches, and
     * anything else gets no category, which makes runQuery return an empty result.
     */
    private FileQuery buildFilter(String root) {
        // 根目录相关
        root = PathHelper.normalizePath(root);
        boolean excluded = false;
        List<String> excludeFilter = ExcludedPaths.getPaths();

        // 基本过滤配置
        FileQuery filter = new FileQuery();
        filter.setIncludeFolders(false);

        // A folder path without a trailing slash is looked up with one appended, e.g.
        // "/sdcard/Download" is checked as "/sdcard/Download/", since the excluded list is matched
        // by exact string.
        if (PathHelper.isFolderPath(root) && !root.endsWith("/")) {
            excluded = excludeFilter.contains(root + "/");
        }

        // A storage root that passes none of the three inner tests below gets every category but
        // no root path, so the query is not limited to a subtree.
        if (excluded || PathHelper.isStorageRoot(root) ||
                root.startsWith("file://") || PathHelper.isFolderPath(root)) {
            // 扫描所有文件类型
            filter.addCategory(1);
            filter.addCategory(2);
            filter.addCategory(3);
            filter.addCategory(4);
            filter.addCategory(6);
            filter.addCategory(5);
            filter.addCategory(7);
            filter.addCategory(100);

            // An excluded folder still becomes the root path here; rows under it are dropped later
            // in queryTable by ExcludedPaths.isExcluded.
            if (excluded) {
                filter.setRootPath(root);
            } else if (PathHelper.isFolderPath(root)) {
                filter.setRootPath(root);
            } else if (root.startsWith("file://")) {
                filter.setRootPath(PathHelper.uriToPath(root));
            }
        } else if (PathHelper.isImageFile(root) || PathHelper.isPhotoFile(root)) {
            // A single file path sets a category but no root path. Image and photo names are
            // checked first, and encrypted names before APK names, so a name matching several
            // tests lands in the first matching category.
            filter.addCategory(1);
        } else if (PathHelper.isAudioFile(root)) {
            filter.addCategory(2);
        } else if (PathHelper.isVideoFile(root)) {
            filter.addCategory(3);
        } else if (PathHelper.isTextFile(root)) {
            filter.addCategory(4);
        } else if (PathHelper.isArchiveFile(root)) {
            filter.addCategory(5);
        } else if (PathHelper.isEncryptedFile(root)) {
            filter.addCategory(7);
        } else if (PathHelper.isApkFile(root)) {
            filter.addCategory(6);
        }

        return filter;
    }

    /**
     * 执行查询, 获取结果
     */
    private DuplicateResult runQuery(int type, FileQuery where, Comparator<FileItem> comparator) {
        // No categories means buildFilter recognized neither a folder nor a file type, so nothing
        // is queried.
        List<Integer> categories = where.getCategories();
        if (categories.isEmpty()) {
            return new DuplicateResult();
        }

        List<FileItem> allFiles = queryFiles(where);
        if (allFiles.isEmpty()) {
            return new DuplicateResult();
        }

        // Each view is sorted by SQL using the filter's sort type, but rows from several views are
        // appended one view after another, so the merged list needs a global sort only when more
        // than one category was queried.
        if (comparator != null && categories.size() > 1) {
            // 如果有必要(范围跨了多个表)
            // 才对整体的结果进行排序
            // 不然直接使用sql排序
            Collections.sort(allFiles, comparator);
        }

        List<FileItem> fileList;
        long totalSize = 0;

        switch (type) {
            case OVERVIEW_MODE:
            {
                // Totals are summed over every match while only the first two, already sorted, are
                // kept; e.g. five files of 30, 20, 10, 5 and 1 MB keep 30 and 20 but total 66 MB.
                fileList = new ArrayList<FileItem>(2);

                for (FileItem file : allFiles) {
                    // 前两项: top files(预览结果)
                    // 最多只显示2项
                    totalSize += file.getSize();
                    if (fileList.size() < 2) {
                        fileList.add(file);
                    }
                }
                break;
            }

            case DETAIL_MODE:
            {
                // 列表模式
                fileList = allFiles;
                for (FileItem file : allFiles) {
                    totalSize += file.getSize();
                }
                break;
            }

            default:
            {
                fileList = Collections.emptyList();
                totalSize = 0;
                break;
            }
        }

        // The full match count is passed even when the list holds only the two preview entries, so
        // callers can show "2 of N".
        DuplicateResult dr = new DuplicateResult(fileList, 0, allFiles.size(), totalSize);
        return dr;
    }

    private DuplicateResult getOverviewResult(FileQuery filter, Comparator<FileItem> sortMethod) {
        long start = System.currentTimeMillis();
        // Runs the query in overview mode and logs the filter's where clause with elapsed
        // milliseconds.
        DuplicateResult dr = runQuery(OVERVIEW_MODE, filter, sortMethod);
        long end = System.currentTimeMillis();
        LogHelper.e("AnalysisReader", "getOverviewResult: [" + filter.getWhere() + "], duraion: " + (end - start) + " ms");
        return dr;
    }

    private DuplicateResult getDetailListResult(FileQuery filter, Comparator<FileItem> sortMethod) {
        long start = System.currentTimeMillis();
        // Detail counterpart of getOverviewResult: same timing and logging, but the full list is
        // kept.
        DuplicateResult dr = runQuery(DETAIL_MODE, filter, sortMethod);
        long end = System.currentTimeMillis();
        LogHelper.e("AnalysisReader", "getDetailListResult: [" + filter.getWhere() + "], duraion: " + (end - start) + " ms");
        return dr;
    }

    /**
     * 获得大文件预览列表
     */
    public DuplicateResult getBigFilesQuickly(String root) {
        LogHelper.e("AnalysisReader", "getBigFilesQuickly:" + root);
        FileQuery filter = buildFilter(root);

        // 大小过滤
        filter.setSizeRange(BIG_FILE_SIZE, null);
        // Sort type 1 is paired with sizeComparator here and in every size-ordered getter, so
        // per-view SQL order and the merged sort agree.
        filter.setSortType(1);
        return getOverviewResult(filter, sizeComparator);
    }

    /**
     * 获得大文件列表
     */
    public DuplicateResult getBigFileList(String root) {
        LogHelper.e("AnalysisReader", "getBigFileList:" + root);
        FileQuery filter = buildFilter(root);

        // 大小过滤
        filter.setSizeRange(BIG_FILE_SIZE, null);
        filter.setSortType(1);
        return getDetailListResult(filter, sizeComparator);
    }

    /**
     * 获得近期新文件预览列表
     */
    public DuplicateResult getNewFilesQuickly(String root) {
        LogHelper.e("AnalysisReader", "getNewFilesQuickly:" + root);
        // Computed before buildFilter; files modified at or after this moment, seven days back,
        // count as new.
        long oneWeekAgo = System.currentTimeMillis() - ONE_WEEK_MILLIS;

        FileQuery filter = buildFilter(root);

        // 一周内修改的文件
        filter.setModifiedRange(oneWeekAgo, null);
        // Sort type 2 goes with timeComparator in the time-based getters.
        filter.setSortType(2);
        return getOverviewResult(filter, timeComparator);
    }

    /**
     * 获得近期新文件列表
     */
    public DuplicateResult getNewCreatedFileList(String root) {
        LogHelper.e("AnalysisReader", "getNewCreatedFileList:" + root);
        long oneWeekAgo = System.currentTimeMillis() - ONE_WEEK_MILLIS;

        FileQuery filter = buildFilter(root);

        // 一周内修改的文件
        filter.setModifiedRange(oneWeekAgo, null);
        filter.setSortType(2);
        return getDetailListResult(filter, timeComparator);
    }

    /**
     * 获得长期未修改的文件预览列表
     */
    public DuplicateResult getUnmodifiedFilesQuickly(String root) {
        LogHelper.e("AnalysisReader", "getUnmodifiedFilesQuickly:" + root);
        FileQuery filter = buildFilter(root);

        long ninetyDaysAgo = System.currentTimeMillis() - NINETY_DAYS_MILLIS;

        // 超过90天不修改
        filter.setModifiedRange(null, ninetyDaysAgo);
        filter.setSortType(2);

        return getOverviewResult(filter, timeComparator);
    }

    /**
     * 获得长期未修改的文件列表
     */
    public DuplicateResult getUnmodifiedFileList(String root) {
        LogHelper.e("AnalysisReader", "getUnmodifiedFileList:" + root);
        FileQuery filter = buildFilter(root);
        long ninetyDaysAgo = System.currentTimeMillis() - NINETY_DAYS_MILLIS;

        // 超过90天不修改
        filter.setModifiedRange(null, ninetyDaysAgo);
        filter.setSortType(2);
        return getDetailListResult(filter, timeComparator);
    }

    /**
     * 获得空文件预览列表
     */
    public DuplicateResult getEmptyFilesQuickly(String root) {
        LogHelper.e("AnalysisReader", "getEmptyFilesQuickly:" + root);
        FileQuery filter = buildFilter(root);
        // Size is limited to the 0 to 1 byte range; no sort type is set and the comparator is
        // null, so the merged list keeps per-view query order.
        filter.setSizeRange(0L, 1L);
        return getOverviewResult(filter, null);
    }

    /**
     * 获得空文件列表
     */
    public DuplicateResult getEmptyFiles(String root) {
        LogHelper.e("AnalysisReader", "getEmptyFiles:" + root);
        FileQuery filter = buildFilter(root);
        filter.setSizeRange(0L, 1L);
        return getDetailListResult(filter, null);
    }

    /**
     * 获得垃圾文件预览列表
     */
    public DuplicateResult getRedundantFilesQuickly(String root) {
        LogHelper.e("AnalysisReader", "getRedundantilesQuickly:" + root);
        FileQuery filter = buildFilter(root);

        // 过滤垃圾文件
        filter.addExtension(".tmp");
        filter.addExtension(".log");
        filter.setSortType(1);

        return getOverviewResult(filter, sizeComparator);
    }

    /**
     * 获得垃圾文件列表
     */
    public DuplicateResult getRedundantFileList(String root, String category) {
        LogHelper.e("AnalysisReader", "getRedundantFileList:" + root);
        FileQuery filter = buildFilter(root);

        // 按扩展名过滤, 即category
        filter.addExtension(category);
        filter.setSortType(1);

        return getDetailListResult(filter, sizeComparator);
    }

    /**
     * Scan rows can outlive the file on disk, so an empty path or a path that no longer exists
     * counts as absent.
     */
    private boolean fileExists(String path) {
        // 扫描最新的版本可能该文件路径已经被删除
        // 需要再次在文件系统上确认
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * Selects directories whose _id never appears as pid in the directory table or any file table,
     * i.e. folders with no indexed child files or subfolders. Without a root, the base tables are
     * used; with one, the views are used and the root condition limits both the subqueries and the
     * outer rows.
     */
    private String buildEmptyFolderSql(String root) {
        String sql;

        if (TextUtils.isEmpty(root)) {
            sql = "select a.path from directory as a where a._id not in (select distinct pid from directory"
                    + " union select distinct pid from generic union select distinct pid from image"
                    + " union select distinct pid from apk union select distinct pid from audio"
                    + " union select distinct pid from text union select distinct pid from video"
                    + " union select distinct pid from encrypt union select distinct pid from zip)";
        } else {
            // The root is replaced by its SQL condition text, which is then repeated in every
            // union branch and in the outer where clause.
            root = FileDatabase.buildRootCondition(root);
            sql = "select a.path from directory as a where a._id not in (select distinct pid from directory where " + root +
                    " union select distinct pid from genericview where " + root +
                    " union select distinct pid from imageview where " + root +
                    " union select distinct pid from apkview where " + root +
                    " union select distinct pid from audioview where " + root +
                    " union select distinct pid from textview where " + root +
                    " union select distinct pid from videoview where " + root +
                    " union select distinct pid from encryptview where " + root +
                    " union select distinct pid from zipview where " + root +
                    ") AND " + root;
        }

        return sql;
    }

    /**
     * 获得空目录预览数据
     */
    public DuplicateResult getEmptyFoldersQuickly(String root) {
        LogHelper.e("AnalysisReader", "getEmptyFoldersQuickly");
        long start = System.currentTimeMillis();

        // Holds at most two folders for the preview.
        final List<FileItem> folders = new ArrayList<FileItem>(2);

        FileDatabase.RowCallback callback = new FileDatabase.RowCallback() {
            @Override
            public void onRow(Cursor cursor) {
                // max 2
                if (folders.size() < 2) {
                    // After two existing folders are collected, later rows are still delivered to
                    // this callback but ignored, and rows whose path no longer exists are skipped
                    // without using up a slot.
                    String path = cursor.getString(0);
                    if (!fileExists(path)) {
                        return;
                    }
                    FolderItem dir = new FolderItem(path);
                    folders.add(dir);
                }
            }

            @Override
            public void onComplete(Cursor cursor) {

            }
        };

        String sql = buildEmptyFolderSql(root);
        // The count comes from rawQuery itself and is not affected by the two-folder cap or the
        // existence check.
        int count = database.rawQuery(callback, sql, new String[0]);

        LogHelper.e("AnalysisReader", "empty folder top 2, number:" + count + "|" + (System.currentTimeMillis() - start));

        // Here the count goes in the second argument, with zero match count and size, unlike the
        // file results built in runQuery.
        DuplicateResult dr = new DuplicateResult(folders, count, 0, 0);
        return dr;
    }

    /**
     * 获得所有空目录
     */
    @Deprecated
    public DuplicateResult getEmptyFolders(String root) {
        LogHelper.e("AnalysisReader", "getEmptyFolders");
        long start = System.currentTimeMillis();

        // Unlike the preview, every row whose folder still exists on disk is kept.
        final List<FileItem> folders = new ArrayList<FileItem>();
        FileDatabase.RowCallback callback = new FileDatabase.RowCallback() {
            @Override
            public void onRow(Cursor cursor) {
                String path = cursor.getString(0);
                if (!fileExists(path)) {
                    return;
                }
                FolderItem dir = new FolderItem(path);
                folders.add(dir);
            }

            @Override
            public void onComplete(Cursor cursor) {

            }
        };

        String sql = buildEmptyFolderSql(root);
        int count = database.rawQuery(callback, sql, new String[0]);
        LogHelper.e("AnalysisReader", "all empty folders number:" + count + "|" + (System.currentTimeMillis() - start));

        DuplicateResult dr = new DuplicateResult(folders, count, 0, 0);
        return dr;
    }

    /**
     * 按应用目录归类文件
     */
    public final Map<AnalysisFolder, List<FileItem>> getFilesInApp(String root) {
        LogHelper.e("AnalysisReader", "getFilesInApp:" + root);
        HashMap<AnalysisFolder, List<FileItem>> filesByDir = new HashMap<AnalysisFolder, List<FileItem>>();

        // An invalid root returns an empty map without touching the database.
        if (PathHelper.isValidPath(root)) {
            FileQuery filter = buildFilter(root);
            // Limits the query to app files, then runs it in detail mode unsorted, so every
            // matching file is grouped.
            filter.setAppFilesOnly(true);

            // 先扫描结果
            DuplicateResult allFiles = getDetailListResult(filter, null);

            // 各应用对应的目录
            Map<AnalysisFolder, List<String>> appFolders = AppAnalyzer.getAppFolders();
            // Each file with a path is tested against every app's candidate folders and added to
            // that app's list when a folder contains it.
            for (FileItem f : (List<FileItem>) (List) allFiles.getFiles()) {
                String path = f.getPath();
                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                // 是否, 已经匹配过
                boolean hit = false;

                for (Map.Entry<AnalysisFolder, List<String>> entry : appFolders.entrySet()) {
                    AnalysisFolder af = entry.getKey();
                    List<String> candidates = entry.getValue();

                    // Entries without a folder key or candidate list are skipped rather than
                    // matched.
                    if (candidates == null || af == null) {
                        continue;
                    }

                    for (String folder : candidates) {
                        // The first containing folder of one app adds the file and stops scanning
                        // that app's folders; scanning continues with the remaining apps.
                        if (PathHelper.isUnderFolder(folder, path)) {
                            // 命中
                            List<FileItem> existedFiles = filesByDir.get(af);
                            // Lists are created lazily, so apps with no matching file never appear
                            // in the map.
                            if (existedFiles == null) {
                                existedFiles = new ArrayList<FileItem>();
                                filesByDir.put(af, existedFiles);
                            }

                            existedFiles.add(f);
                            hit = true;
                            break;
                        }

                        if (hit) {
                            break;
                        }
                    }
                }
            }
        }

        return filesByDir;
    }

    /**
     * 获取所有文件(预览)
     */
    public final DuplicateResult getAllFilesQuickly(String path) {
        LogHelper.e("AnalysisReader", "getAllFilesQuickly:" + path);
        // An invalid path yields an empty result instead of a query.
        if (PathHelper.isValidPath(path)) {
            FileQuery filter = buildFilter(path);
            filter.setSortType(1);
            // All files in every category under the path, largest first, cut to a two-entry
            // preview.
            return getOverviewResult(filter, sizeComparator);
        }
        return new DuplicateResult();
    }

    /**
     * 获取所有文件
     */
    public final DuplicateResult getAllFiles(String path) {
        LogHelper.e("AnalysisReader", "getAllFiles:" + path);
        if (PathHelper.isValidPath(path)) {
            FileQuery filter = buildFilter(path);
            filter.setSortType(1);
            return getDetailListResult(filter, sizeComparator);
        }
        return new DuplicateResult();
    }

    private List<FileItem> queryFiles(FileQuery filter) {
        // Index and count of zero mean no limit clause.
        return queryFilesInRange(filter, 0, 0);
    }

    private List<FileItem> queryFilesInRange(FileQuery filter, int index, int count) {
        // Negative bounds or a missing filter give an immutable empty list.
        if (index < 0 || count < 0 || filter == null) {
            return Collections.emptyList();
        }

        long start = System.currentTimeMillis();

        // 获取过滤条件
        String where = filter.getWhere();
        String groupBy = filter.getGroupBy();
        LogHelper.e("AnalysisReader", "search where: " + where);

        // 排序行号区间
        String limit = (index == 0 && count == 0) ? null : (index + ", " + count);
        // The limit above is null for 0 and 0, else "index, count", e.g. 20 and 10 give "20, 10".
        // The same where, sort, group and limit are applied to each view separately, so with
        // several categories up to count rows can come from each.
        String sort = filter.getSortOrder();
        // A LinkedList lets each view's rows be appended cheaply; views are queried in the
        // filter's category order.
        List<FileItem> files = new LinkedList<FileItem>();

        // 遍历所有感兴趣的View
        List<Integer> categories = filter.getCategories();
        for (Integer c : categories) {
            queryTable(c.intValue(), where, sort, groupBy, limit, files);
        }

        long duration = (System.currentTimeMillis() - start);
        LogHelper.e("AnalysisReader", "search: " + (duration) + " ms/" + files.size());

        return files;
    }

    private void queryTable(int type, String where, String sort, String groupBy,
                            String limit, final List<FileItem> files) {
        // An unmapped category code adds nothing to the list.
        String table = viewTableNames.get(type);
        if (table == null) {
            return;
        }

        // 查询该表
        FileDatabase.RowCallback callback = new FileDatabase.RowCallback() {
            // Column indices follow the columns array below: 0 path, 1 name, 3 size. The full path
            // is formed by joining path and name with no separator added.
            @Override
            public void onRow(Cursor cursor) {
                // 过滤不存在的文件
                String path = cursor.getString(0) + cursor.getString(1);

                // 过滤排除的路径
                if (ExcludedPaths.isExcluded(path)) {
                    return;
                }

                // The row is rechecked on disk because the scan may be older than the file system.
                File file = new File(path);
                if (!file.exists()) {
                    LogHelper.e("AnalysisReader", "物理文件已经被删除:" + path);
                    return;
                }

                // 记录的大小为0
                // 但实际文件不为空, 表示是一个没有刷新过的文件, 可以暂时忽略
                if (cursor.getLong(3) == 0 &&
                        file.length() > 0) {
                    // A recorded size of zero while the file now has content marks a row the scan
                    // has not refreshed yet, so it is left out.
                    return;
                }

                // Only rows that are not excluded, still exist and have no stale zero size are
                // wrapped as local files.
                LocalFile localFile = new LocalFile(file);
                files.add(localFile);
            }

            @Override
            public void onComplete(Cursor cursor) {

            }
        };

        String[] columns = {"path", "name", "filetype", "size", "lastmodified"};
        // The where, sort, group and limit values are passed to the database query as given; null
        // means no such clause.
        database.query(callback, table, columns, where, sort, groupBy, limit);
    }

    /**
     * Same category order as buildFilter's single-file branch, with 100 as the fallback, so a
     * path's code here matches the view buildFilter would pick for it.
     */
    public int categoryOf(String path) {
        // 所属的图片大类
        if (PathHelper.isImageFile(path) || PathHelper.isPhotoFile(path)) {
            return 1;
        }

        // 其他的作为虚拟视图
        if (PathHelper.isAudioFile(path)) {
            return 2;
        } else if (PathHelper.isVideoFile(path)) {
            return 3;
        } else if (PathHelper.isTextFile(path)) {
            return 4;
        } else if (PathHelper.isArchiveFile(path)) {
            return 5;
        } else if (PathHelper.isEncryptedFile(path)) {
            return 7;
        } else if (PathHelper.isApkFile(path)) {
            return 6;
        } else {
            return 100;
        }
    }

    /**
     * Reads one category view with no filter or sort, paged like queryFilesInRange: offset and
     * length of 0 and 0 read everything, e.g. 40 and 20 give "40, 20". Rows still pass the
     * exclusion, existence and stale-size checks in queryTable.
     */
    public List<FileBucket> getFilesPage(int type, int offset, int length) {
        // 排序行号区间
        String limit = (offset == 0 && length == 0) ? null : (offset + ", " + length);
        List<FileItem> files = new LinkedList<FileItem>();
        queryTable(type, null, null, null, limit, files);

        // An empty page returns an immutable empty list rather than a new one.
        if (files.isEmpty()) {
            return Collections.emptyList();
        }

        List<FileBucket> buckets = new ArrayList<FileBucket>(files.size());
        for (FileItem f : files) {
            AnalyzedFile fe = new AnalyzedFile(f.getAbsolutePath(), f.getSize(), f.getDateModified());
            // Each file becomes its own bucket with no name, no subdirectories, a single analyzed
            // entry, and the file's size as its total.
            buckets.add(new FileBucket(null, new DirectoryResult[0], new AnalyzedFile[] {fe}, f.getSize()));
        }

        return buckets;
    }
}
