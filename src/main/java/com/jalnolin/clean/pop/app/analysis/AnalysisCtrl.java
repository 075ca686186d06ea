/*
 * Drives one storage analysis at a time for the analysis page and keeps its outcome for the page
 * and the detail screens. startAnalysis records the path, builds the result cards and loading
 * rows, sets ANALYZING and runs AnalysisManager on a worker thread. The manager calls back
 * onStepChanged, which marks rows finished and posts row updates to the main thread. When a step
 * reports allDone, finish fills each card from the manager's getters, keeps the cards with content
 * plus the recycle bin, moves to FINISHED, and tells the page and callback on the main thread. The
 * static loaders return the full lists behind each card.
 */
package com.jalnolin.clean.pop.app.analysis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.view.AnalysisPopView;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

import controlfile.AnalysisManager;
import controlfile.AppFile;
import controlfile.AppFileSystem;
import controlfile.AppItem;
import controlfile.DisplayItem;
import controlfile.DuplicateResult;
import controlfile.AnalyzedApp;
import controlfile.FileCardItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs an analysis for the analysis page: starts AnalysisManager, marks the page's loading rows
 * as the steps report, and when every step is done fills the result cards (AnalysisCards) from
 * the analysis getters and hands them to the page. The detail screens read their lists through
 * the static loaders.
 */
public class AnalysisCtrl implements AnalysisManager.AnalysisListener {
    private static final String TAG = "AnalysisCtrl";
    /**
     * The state moves IDLE to ANALYZING (startAnalysis), then to FINISHED (finish), then back to
     * IDLE (clearResult); startAnalysis may also restart from any state.
     */
    private static final int IDLE = 0;
    private static final int ANALYZING = 1;
    private static final int FINISHED = 2;
    /** Preview entries a card shows. */
    private static final int PREVIEW = 2;

    /**
     * Made at class load, so it registers with AnalysisManager once for the life of the process.
     */
    private static final AnalysisCtrl INSTANCE = new AnalysisCtrl();

    /**
     * Every page call goes through this main-thread handler, so page updates run on the UI thread
     * whatever thread reports the steps.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Tags the row-update posts so that onViewHidden can drop just those and leave a pending
     * finish post in place.
     */
    private final Object rowToken = new Object();
    /**
     * These fields are written by startAnalysis and read from manager callbacks and main-thread
     * posts, hence volatile.
     */
    private volatile AnalysisPopView view;
    private volatile int state = IDLE;
    private volatile String analyzingPath;
    private volatile String packageName;
    private volatile AnalysisCallback callback;
    /**
     * Built at start and filled only in finish; empty until the first analysis.
     */
    private volatile List<DisplayItem> pendingCards = Collections.emptyList();
    /**
     * Null while an analysis runs and after clearResult; set in finish.
     */
    private volatile CopyOnWriteArrayList<DisplayItem> results;
    /**
     * onStepChanged iterates this list while startAnalysis or clearResult may replace its
     * contents; a copy-on-write list keeps that iteration from failing.
     */
    private final CopyOnWriteArrayList<LoadingItem> loadingItems = new CopyOnWriteArrayList<LoadingItem>();

    public static AnalysisCtrl getInstance() {
        return INSTANCE;
    }

    private AnalysisCtrl() {
        AnalysisManager.getInstance().addListener(this);
    }

    public void attachView(AnalysisPopView view) {
        this.view = view;
    }

    public boolean isAnalyzing() {
        return state == ANALYZING;
    }

    public boolean isFinished() {
        return state == FINISHED;
    }

    public String getAnalyzingPath() {
        return analyzingPath;
    }

    public CopyOnWriteArrayList<DisplayItem> getResults() {
        return results;
    }

    public Collection<LoadingItem> getLoadingItems() {
        return loadingItems;
    }

    /**
     * Opens the analysis page of the primary storage (the home page's Analyze button, which
     * passes background false).
     */
    public void report(boolean background, String eventName) {
        StatisticsManager.getInstance().logEvent(eventName, "click");
        // Analyses the primary external storage with no callback, passing the event name as the
        // page's source.
        analyze(Environment.getExternalStorageDirectory().getPath(), null, eventName);
    }

    /**
     * Opens the analysis page for path; the page starts (or shows the running) analysis.
     */
    public void analyze(String path, AnalysisCallback callback, String source) {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        // Without the main activity there is no page to open, so nothing happens; an empty path is
        // ignored as well.
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        TypedMap args = new TypedMap();
        args.put("path", path);
        args.put("scene", callback);
        args.put("openFrom", source);
        // The page receives path, callback and source under "path", "scene" and "openFrom", and
        // starts or shows the analysis itself.
        activity.openWithParams("analysis://", args);
    }

    public void startAnalysis(String path, AnalysisCallback callback) {
        startAnalysis(path, null, null, callback);
    }

    public void startAnalysis(final String path, String appName, final String pkg, AnalysisCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Logger.e(TAG, "start analysis: " + path);
        // A new start overwrites the previous path, callback and results without waiting for the
        // earlier run; the finish post checks the path before touching the page.
        this.analyzingPath = path;
        this.packageName = pkg;
        this.callback = callback;
        this.results = null;
        // Cards are built now so that finish only has to fill them.
        this.pendingCards = AnalysisCards.buildCards(path, pkg);
        loadingItems.clear();
        loadingItems.addAll(buildLoadingItems(path));
        // ANALYZING is set before the worker starts, so step reports that arrive at once pass
        // onStepChanged's state check.
        state = ANALYZING;

        AnalysisPopView page = view;
        if (page != null) {
            page.startLoading();
        }
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (activity != null && !(activity.getCurrentView() instanceof AnalysisPopView)) {
            // Started from outside the analysis page: open it, it shows the running analysis.
            analyze(path, callback, null);
        }
        // The manager's start runs on its own thread so that this method returns without waiting
        // for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalysisManager.getInstance().startAnalysis(path, pkg);
            }
        }, "AnalysisStart").start();
    }

    private List<LoadingItem> buildLoadingItems(String path) {
        Context c = FileExplorerApplication.getAppContext();
        List<LoadingItem> items = new ArrayList<LoadingItem>();
        // An app path gets three rows (types 9, 10 and 0). Other paths get the large, new and
        // redundant rows, a catalog row (4 and 5 for a category path, 6 otherwise) and the
        // duplicate row (13). Each row's type is the step number that onStepChanged matches.
        if (PathUtils.isAppSchema(PathUtils.resolvePath(path))) {
            items.add(new LoadingItem(9, c.getString(R.string.app_cache_title)));
            items.add(new LoadingItem(10, c.getString(R.string.app_memory_title)));
            items.add(new LoadingItem(0, c.getString(R.string.catalog_appfile_card_title)));
            return items;
        }
        items.add(new LoadingItem(1, c.getString(R.string.largefile_card_title)));
        items.add(new LoadingItem(2, c.getString(R.string.newcreatefile_card_title)));
        items.add(new LoadingItem(3, c.getString(R.string.redundancyfile_card_title)));
        if (PathUtils.isCategorySchema(PathUtils.resolvePath(path))) {
            items.add(new LoadingItem(4, c.getString(R.string.catalogfile_card_title)));
            items.add(new LoadingItem(5, c.getString(R.string.catalog_appfile_card_title)));
        } else {
            items.add(new LoadingItem(6, c.getString(R.string.catalogfile_card_title)));
        }
        items.add(new LoadingItem(13, c.getString(R.string.duplicatefile_card_title)));
        return items;
    }

    @Override
    public void onStepChanged(String schemaPath, final int step, boolean allDone) {
        // Reports that come after finish or clearResult, or before any start, are ignored.
        if (state != ANALYZING) {
            return;
        }
        // Every row with this step's type is marked; a step with no matching row changes nothing
        // here but still posts an update.
        for (LoadingItem item : loadingItems) {
            if (item.type == step) {
                item.finished = true;
            }
        }
        // Posted with rowToken at the current time so onViewHidden can remove it. The state is
        // checked again when the post runs because finish may have happened in between.
        uiHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                AnalysisPopView page = view;
                if (state == ANALYZING && page != null) {
                    page.updateItem(step, null);
                }
            }
        }, rowToken, SystemClock.uptimeMillis());
        // The step that reports allDone has its own row marked above before the results are built.
        if (allDone) {
            finish();
        }
    }

    /**
     * Being synchronized and checking the state, finish runs once per analysis even if allDone is
     * reported twice.
     */
    private synchronized void finish() {
        if (state != ANALYZING) {
            return;
        }
        final String path = analyzingPath;
        CopyOnWriteArrayList<DisplayItem> cards = new CopyOnWriteArrayList<DisplayItem>();
        for (DisplayItem card : pendingCards) {
            fillCard(card, path, packageName);
            // A visible card means it has nothing to show, so the kept cards are those with
            // content, plus the recycle bin card whatever its state.
            if (!card.isVisible() || "recycle_bin".equals(card.getSubtitle())) {
                cards.add(card);
            }
        }
        // Read once here and handed to the page together with the results.
        final Object[] recycle = AnalysisManager.getInstance().hasNoVisibleFiles();
        results = cards;
        // results is written before the volatile state, so a reader that sees FINISHED also sees
        // the cards.
        state = FINISHED;
        Logger.e(TAG, "analysis finished: " + path + ", cards: " + cards.size());
        final AnalysisCallback cb = callback;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                AnalysisPopView page = view;
                // If another analysis has started since, analyzingPath differs and the page is
                // left alone; the callback still gets the finished path.
                if (page != null && path != null && path.equals(analyzingPath)) {
                    page.showAnalysisResult(true);
                    page.appendItems(recycle);
                }
                if (cb != null) {
                    cb.onAnalysisFinished(path);
                }
            }
        });
    }

    /**
     * Puts the card's figures on it: the result in extra "result" (FileCardItem cards also get size
     * and count), enabled once filled, visible (= nothing to show) when the result is empty.
     */
    private void fillCard(DisplayItem card, String path, String pkg) {
        AnalysisManager am = AnalysisManager.getInstance();
        String kind = card.getSubtitle();
        // The overview card gets a size per category as extras (0 for an absent category) and is
        // always enabled and marked as having content.
        if ("pandect".equals(card.getName())) {
            Map<String, DuplicateResult> byType = am.getFileMapByCategory();
            if (!byType.isEmpty()) {
                putSize(card, "img", byType.get("pic://"));
                putSize(card, "doc", byType.get("book://"));
                putSize(card, "audio", byType.get("music://"));
                putSize(card, "apk", byType.get("apk://"));
                putSize(card, "video", byType.get("video://"));
                putSize(card, "other", byType.get("file://"));
            }
            DuplicateResult overview = am.getAppFiles(path, pkg);
            if (overview != null) {
                card.putExtra("result", overview);
            }
            card.setEnabled(true);
            card.setVisible(false);
            return;
        }
        // Enabled with no figures; its visibility is left as it was built.
        if ("junk".equals(card.getName())) {
            card.setEnabled(true);
            return;
        }
        // Its emptiness is the first element of hasNoVisibleFiles.
        if ("recycle_bin".equals(kind)) {
            Object[] r = am.hasNoVisibleFiles();
            ((FileCardItem) card).setEmpty((Boolean) r[0]);
            card.setEnabled(true);
            return;
        }
        if ("sensitive_permission".equals(kind)) {
            // The card is visible, meaning nothing to show, exactly when no dangerous permission
            // was found.
            List<String> permissions = dangerousPermissions(pkg);
            card.putExtra("permissions", permissions);
            card.setEnabled(!permissions.isEmpty());
            card.setVisible(permissions.isEmpty());
            return;
        }
        DuplicateResult result = loadCardResult(kind, path, pkg);
        card.putExtra("result", result);
        // A result is empty when it is null or has no items, files or folders. For a FileCardItem
        // the file count is stored in category.
        boolean empty = result == null || (result.getItemCount() == 0 && result.getFileCount() == 0
                && result.getFolderCount() == 0);
        if (card instanceof FileCardItem && result != null) {
            ((FileCardItem) card).size = result.getSize();
            ((FileCardItem) card).category = result.getFileCount();
        } else if (card instanceof AppItem && result != null) {
            ((AppItem) card).size = result.getSize();
        }
        card.setEnabled(!empty);
        card.setVisible(empty);
    }

    private static void putSize(DisplayItem card, String key, DuplicateResult r) {
        card.putExtra(key, r == null ? 0L : r.getSize());
    }

    private DuplicateResult loadCardResult(String kind, String path, String pkg) {
        AnalysisManager am = AnalysisManager.getInstance();
        if (kind == null) {
            return null;
        }
        switch (kind) {
            case "largefile":
                return am.getFilesAt(path, PREVIEW);
            case "newcreate":
                return am.getNewFiles(path, PREVIEW);
            case "redundancy":
                return am.getApkFiles(path, PREVIEW);
            case "duplicate":
                return am.getMediaFiles(path, PREVIEW);
            case "similar_image":
                return am.getSimilarImages(path, PREVIEW);
            case "catalog":
            case "allfile":
                // A virtual path lists all files; a real folder uses the manager's directory list,
                // which takes no path.
                return PathUtils.isVirtualPath(PathUtils.resolvePath(path))
                        ? am.getAllFilesQuickly(path, PREVIEW) : am.getDirectoryList();
            case "appcatalog":
            case "apprelationfile":
                // an app analysis has only the AppAnalyzer: its app files come through getAppFiles
                if (!TextUtils.isEmpty(pkg) || PathUtils.isAppSchema(PathUtils.resolvePath(path))) {
                    return am.getAppFiles(path, pkg);
                }
                return am.getFilesInAppQuickly(path, PREVIEW);
            case "cache":
                // Only the app with this package counts (every app when pkg is empty), so an app
                // analysis shows just its own figures.
                return onlyPackage(am.getCacheApps(), pkg);
            case "internal_storage":
                return onlyPackage(am.getMemoryApps(), pkg);
            default:
                return null;
        }
    }

    private static DuplicateResult onlyPackage(DuplicateResult apps, String pkg) {
        List<CommonFileEntry> kept = new ArrayList<CommonFileEntry>();
        long size = 0;
        // Entries that are not an AnalyzedApp are dropped. The result has no folders, and its size
        // is the sum of the kept sizes; for example, apps of 3 and 5 bytes give a count of 2 and a
        // size of 8.
        for (CommonFileEntry e : apps.getFiles()) {
            if (e instanceof AnalyzedApp && (TextUtils.isEmpty(pkg) || pkg.equals(((AnalyzedApp) e).getPackageName()))) {
                kept.add(e);
                size += e.getSize();
            }
        }
        return new DuplicateResult(kept, 0, kept.size(), size);
    }

    /** The dangerous permissions the app requests; with no app, those of every user app app:// lists. */
    static List<String> dangerousPermissions(String pkg) {
        List<String> result = new ArrayList<String>();
        if (TextUtils.isEmpty(pkg)) {
            // With no package, the result is the union of every user app's dangerous permissions,
            // found by calling this method per package, each listed once in first-seen order.
            for (CommonFileEntry app : AppFileSystem.listFiles("app://user", null)) {
                for (String p : dangerousPermissions(((AppFile) app).getApplicationInfo().packageName)) {
                    if (!result.contains(p)) {
                        result.add(p);
                    }
                }
            }
            return result;
        }
        try {
            PackageManager pm = FileExplorerApplication.getAppContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    try {
                        PermissionInfo pi = pm.getPermissionInfo(p, 0);
                        // Only the base protection level is compared, so a dangerous permission
                        // with extra flags still counts.
                        if ((pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            result.add(p);
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                        // a permission no installed package defines
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty list.
            Logger.e(TAG, "no package " + pkg);
        }
        return result;
    }

    /** Forgets a finished analysis (the page left a plain folder analysis). */
    public void clearResult() {
        // Only a finished analysis is forgotten; a running one keeps its state and rows.
        if (state == FINISHED) {
            state = IDLE;
            results = null;
            analyzingPath = null;
            loadingItems.clear();
        }
    }

    /** The page was hidden: pending loading-row updates are dropped, the analysis goes on. */
    public void onViewHidden() {
        // Removes only the posts tagged rowToken; a pending finish post still runs.
        uiHandler.removeCallbacksAndMessages(rowToken);
    }

    /** The user left the page while analysing: the analysis goes on and shows when reopened. */
    public void onViewLeft() {
        Logger.e(TAG, "analysis continues in background: " + analyzingPath);
    }

    /** The page takes new arguments: pending row updates for the old state are dropped. */
    public void release() {
        // A null token removes every pending post of this handler, both row updates and a finish
        // post that has not yet run.
        uiHandler.removeCallbacksAndMessages(null);
    }

    // ------------------------------------------------------------------
    //  Lists of the detail screens (analysisType is the analysed path)
    // ------------------------------------------------------------------

    public static DuplicateResult loadResult(String analysisType, String category, int index) {
        AnalysisManager am = AnalysisManager.getInstance();
        if (category == null) {
            return null;
        }
        // Full lists for the detail screens, chosen by the card's kind; an unknown kind falls back
        // to all files of the analysed path.
        switch (category) {
            case "largefile":
                return am.getBigFileList(analysisType);
            case "newcreate":
                return am.getNewCreatedFileList(analysisType);
            case "redundancy":
                return am.getRedundantFileList(analysisType);
            case "duplicate":
                return am.getMediaFileList(analysisType);
            case "similar_image":
                return am.getSimilarImageFileList(analysisType);
            case "catalog":
            case "allfile":
                return PathUtils.isVirtualPath(PathUtils.resolvePath(analysisType))
                        ? am.getAllFiles(analysisType) : am.getDirectoryList();
            case "appcatalog":
            case "apprelationfile":
                return am.getFilesInApp(analysisType);
            case "cache":
                return am.getCacheApps();
            case "internal_storage":
                return am.getMemoryApps();
            default:
                return am.getAllFiles(analysisType);
        }
    }

    /**
     * The files a flattened list shows: for "cache" the cache folders of the app at index (of all
     * apps when index is out of range), otherwise the result's files.
     */
    public static List<CommonFileEntry> getDisplayFiles(String category, DuplicateResult result, int index) {
        if (result == null) {
            return null;
        }
        // For "cache", index picks one app's cache folders. -1, or any index past the end, gathers
        // the folders of all apps; for example, index 5 with three apps returns all three apps'
        // folders.
        if ("cache".equals(category)) {
            List<CommonFileEntry> apps = result.getFiles();
            List<CommonFileEntry> folders = new ArrayList<CommonFileEntry>();
            for (int i = 0; i < apps.size(); i++) {
                if ((index < 0 || index >= apps.size() || i == index) && apps.get(i) instanceof AnalyzedApp) {
                    folders.addAll(((AnalyzedApp) apps.get(i)).getCacheFiles());
                }
            }
            return folders;
        }
        return result.getFiles();
    }

    /**
     * The folder browser's result: app folders with their files for the app catalog cards,
     * otherwise the card's list.
     */
    public static DuplicateResult getAnalysisResult(String path, String rootPath, String type) {
        // An empty rootPath means path itself was analysed.
        String analysed = TextUtils.isEmpty(rootPath) ? path : rootPath;
        if ("appcatalog".equals(type) || "apprelationfile".equals(type)) {
            if (PathUtils.isAppSchema(PathUtils.resolvePath(analysed))) {
                return AnalysisManager.getInstance().getAppFiles(analysed, null);
            }
            return AnalysisManager.getInstance().getFilesInApp(analysed);
        }
        return loadResult(analysed, type, 0);
    }

    /**
     * The disk-usage list: the analysed folder's subfolders and files with their subtree sizes,
     * filtered, largest first (sortMode 1: newest first).
     */
    public static DuplicateResult analyze(String dir, FileEntryFilter filter, int sortMode) {
        // The entries come from the manager's directory list; filtering leaves the result's
        // folder, file and size totals as in the unfiltered list.
        DuplicateResult all = AnalysisManager.getInstance().getDirectoryList();
        List<CommonFileEntry> entries = new ArrayList<CommonFileEntry>();
        for (CommonFileEntry e : all.getFiles()) {
            if (filter == null || filter.accept(e)) {
                entries.add(e);
            }
        }
        final boolean byTime = sortMode == 1;
        Collections.sort(entries, new Comparator<CommonFileEntry>() {
            @Override
            public int compare(CommonFileEntry a, CommonFileEntry b) {
                long x = byTime ? a.getDateModified() : a.getSize();
                long y = byTime ? b.getDateModified() : b.getSize();
                // Comparing y to x sorts in descending order: sizes 10, 40 and 25 become 40, 25,
                // 10.
                return Long.compare(y, x);
            }
        });
        return new DuplicateResult(entries, all.getFolderCount(), all.getFileCount(), all.getSize());
    }
}
