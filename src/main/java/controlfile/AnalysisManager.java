/*
 * Coordinates one storage or app analysis at a time. startAnalysis cancels any previous run,
 * resolves the key into schemaPath and builds a StepTracker holding the step ids that must report.
 * It then creates and starts the analyzers and scanners that suit that schema, each given the
 * tracker to report through. The query methods read whichever analyzer is currently set and return
 * an empty result when it is null, so callers can query before, during or after a run. Deletions,
 * moves and app updates are pushed into the live analyzers so their results drop or relocate the
 * affected entries. Registered listeners hear of each reported step and whether none remain
 * pending, and reports from a tracker that is no longer current are dropped.
 */
package controlfile;

import android.text.TextUtils;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileLocation;
import com.manager.fs.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Central orchestrator for all file-analysis operations.
 *
 * <p>Manages multiple analysis modules (disk scanner, app analyzer,
 * image analyzer, duplicate finder) and their lifecycle.</p>
 */
public final class AnalysisManager {

    private static final String TAG = "gk";

    /**
     * Created eagerly when the class loads, so getInstance needs no lazy check or locking and
     * never returns null.
     */
    private static volatile AnalysisManager INSTANCE = new AnalysisManager();
    public static AnalysisManager getInstance() {
        return INSTANCE;
    }

    /**
     * Progress callback: step is the id that just reported, and finished is true once the tracker
     * has no pending ids left.
     */
    public interface AnalysisListener {
        void onStepChanged(String analysisType, int step, boolean finished);
    }

    public interface DeleteCallback {
    }

    /**
     * Copy-on-write so that StepTracker can iterate it on an analyzer's thread while listeners are
     * added or removed, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<AnalysisListener> listeners =
            new CopyOnWriteArrayList<AnalysisListener>();

    /**
     * Set true by the tracker when its pending set empties, and reset to false by cancelAnalysis
     * at the start of every run.
     */
    private volatile boolean analysisFinished = false;
    /**
     * Resolved form of the last analysis key; it is handed to every analyzer, sent to listeners in
     * place of the reporter's analysisType, and checked by loadAppList to detect app mode.
     */
    private String schemaPath = null;
    /**
     * Package filter for app mode; when it is non-empty, loadAppList narrows its result to that
     * single app.
     */
    private String targetPackage;

    /**
     * These are volatile because query and delete methods read them from other threads while the
     * synchronized start and cancel methods replace or null them; each reader copies the field to
     * a local first, so a cancel that lands mid-call cannot null the reference in use.
     */
    private volatile StorageAnalyzer diskScanner;
    private volatile DirectoryAnalyzer directoryAnalyzer;
    private volatile AppAnalyzer appAnalyzer;
    private volatile ImageAnalyzer imageAnalyzer;
    private volatile DuplicateFinder mediaAnalyzer;

    /**
     * Unlike the analyzers, these two are not volatile and are only touched inside the
     * synchronized start and cancel methods.
     */
    private MediaDispatcher sdCardAnalyzer;
    private DirectoryScanner pipeline;

    /**
     * Identity of the active run: StepTracker ignores any callback once it is no longer this
     * value, which is what silences analyzers of a cancelled run.
     */
    private volatile StepTracker currentTracker;
    /**
     * Installed-app list cached by loadAppList; it is reloaded only while it is null or empty.
     */
    private List<CommonFileEntry> appList;

    // -------------------------------------------------------------------
    //  Constructor
    // -------------------------------------------------------------------

    private AnalysisManager() {
    }

    // -------------------------------------------------------------------
    //  Listener management
    // -------------------------------------------------------------------

    public void addListener(AnalysisListener l) {
        if (l == null) {
            return;
        }
        listeners.add(l);
    }

    public void removeListener(AnalysisListener l) {
        if (l == null || listeners.isEmpty()) {
            return;
        }
        listeners.remove(l);
    }

    // -------------------------------------------------------------------
    //  Analysis lifecycle
    // -------------------------------------------------------------------

    private void startTracking(final StepTracker tracker) {
        // Step 8 is added before the thread starts, so the tracker cannot empty and report
        // finished before the app-list step is even pending.
        if ( tracker != null )
            tracker.addPendingStep(8);
        // Loads the app list off the caller's thread; the step-8 report goes to the tracker
        // captured here, so if a newer run has started meanwhile, that tracker is no longer
        // current and drops it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppList();
                if ( tracker != null )
                    tracker.onStepChanged(schemaPath, 8, false);
            }
        });
        thread.start();
    }

    /**
     * Synchronized with cancelAnalysis so two starts cannot interleave their field writes. An
     * empty key returns before cancelAnalysis, leaving any running analysis untouched.
     */
    public synchronized void startAnalysis(String analysisKey, String targetPackage) {
        long start = System.currentTimeMillis();
        Logger.e(TAG, "schema: " + analysisKey);

        if (TextUtils.isEmpty(analysisKey)) {
            return;
        }

        // Stops and drops every analyzer of the previous run and clears currentTracker, so late
        // callbacks from old analyzers are discarded.
        cancelAnalysis();
        schemaPath = PathUtils.resolvePath(analysisKey);
        this.targetPackage = targetPackage;

        // App schema: the tracker starts with 10, 9, 11 and 0 pending and startTracking adds 8, so
        // five reports are needed before listeners see finished.
        if ( PathUtils.isAppSchema(schemaPath) ) {
            Logger.e(TAG, "analyze app");
            Integer[] steps = {
                    10,
                    9,
                    11,
                    0
            };
            currentTracker = new StepTracker(steps);

            appAnalyzer = new AppAnalyzer(schemaPath, currentTracker);
            appAnalyzer.setTargetPackage(targetPackage);
            startTracking(currentTracker);
        } else {
            Logger.e(TAG, "analyze disk");
            // Every non-app schema starts with 2, 1, 3 and 0 pending; each branch below adds its
            // own ids before starting the analyzers that report them.
            Integer[] steps = {
                    2,
                    1,
                    3,
                    0
            };
            currentTracker = new StepTracker(steps);

            // Plain directory, not a category: adding 12, 6 and 13 here and 8 in startTracking
            // gives eight pending ids, namely 2, 1, 3, 0, 12, 6, 13 and 8.
            if ( !PathUtils.isCategorySchema(schemaPath) ) {
                currentTracker.addPendingStep(12);
                currentTracker.addPendingStep(6);
                currentTracker.addPendingStep(13);

                List<String> excludePaths;
                if ( PathUtils.isStorageRoot(analysisKey) || analysisKey.startsWith("file://") ) {
                    excludePaths = ExcludedPaths.getPaths();
                } else {
                    excludePaths = new ArrayList<String>();
                    excludePaths.add(analysisKey);
                }

                directoryAnalyzer = new DirectoryAnalyzer(schemaPath, currentTracker);
                mediaAnalyzer = new DuplicateFinder(schemaPath, currentTracker);

                // One directory walk feeds both the directory analyzer and the duplicate finder,
                // which are attached as listeners before startScan so the scan's events reach
                // both.
                pipeline = new DirectoryScanner(schemaPath);
                pipeline.addListener(directoryAnalyzer);
                pipeline.addListener(mediaAnalyzer);
                pipeline.startScan(excludePaths);

                startTracking(currentTracker);

                // Reports step 12 on its own thread with no other work, which simply clears that
                // id; it reads currentTracker when it runs and skips the report if a cancel has
                // nulled it.
                Thread newFileThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTracker != null) {
                            currentTracker.onStepChanged(schemaPath, 12, false);
                        }
                    }
                });
                newFileThread.start();
            } else if ( PathUtils.isImageSchema(analysisKey) || PathUtils.isPhotoSchema(analysisKey) ) {
                currentTracker.addPendingStep(4);
                currentTracker.addPendingStep(5);
                currentTracker.addPendingStep(7);
                imageAnalyzer = new ImageAnalyzer(schemaPath, currentTracker);
                imageAnalyzer.start();
            } else {
                // Any other category adds only 4 and 5 and starts no extra analyzer in this
                // branch.
                currentTracker.addPendingStep(4);
                currentTracker.addPendingStep(5);
            }

            // The storage analyzer runs for every non-app schema and starts only after the
            // branch-specific ids are already pending.
            diskScanner = new StorageAnalyzer(schemaPath, currentTracker);
            diskScanner.start();

            // Category schemas also get a duplicate finder fed by a MediaDispatcher scan of
            // schemaPath, adding 13. An image category therefore waits on 2, 1, 3, 0, 4, 5, 7 and
            // 13, and any other category on 2, 1, 3, 0, 4, 5 and 13. Plain directories skip this
            // block because their duplicate finder was built above.
            if ( PathUtils.isCategorySchema(schemaPath) ) {
                sdCardAnalyzer = new MediaDispatcher();
                currentTracker.addPendingStep(13);
                mediaAnalyzer = new DuplicateFinder(schemaPath, currentTracker);
                sdCardAnalyzer.addListener(mediaAnalyzer);
                sdCardAnalyzer.scan(schemaPath);
            }
        }

        // Measures only the time this method spends creating and starting the analyzers, not the
        // analysis itself.
        long end = System.currentTimeMillis();
        Logger.e(TAG, "start analyze ms:" + (end - start));
    }

    /**
     * Also called at the start of every startAnalysis. currentTracker is cleared first so any
     * callback racing the cancels below is dropped by StepTracker's identity check.
     */
    public synchronized void cancelAnalysis() {
        Logger.e(TAG, "cancel AnalysisManager!");
        analysisFinished = false;
        currentTracker = null;
        if ( diskScanner != null )
            diskScanner.cancel();
        if ( appAnalyzer != null )
            appAnalyzer.cancel();
        if ( directoryAnalyzer != null )
            directoryAnalyzer.cancel();
        if ( imageAnalyzer != null )
            imageAnalyzer.cancel();

        // Listeners are detached from the dispatcher and the directory scanner before the
        // duplicate finder is cancelled, so a scan that is still running stops feeding it.
        if ( sdCardAnalyzer != null )
            sdCardAnalyzer.removeListener(mediaAnalyzer);

        if ( pipeline != null ) {
            pipeline.removeListener(directoryAnalyzer);
            pipeline.removeListener(mediaAnalyzer);
            pipeline.cancelScan();
        }

        if ( mediaAnalyzer != null )
            mediaAnalyzer.cancel();

        // With every reference dropped, all queries return empty results until the next
        // startAnalysis.
        appAnalyzer = null;
        diskScanner = null;
        imageAnalyzer = null;
        directoryAnalyzer = null;
        pipeline = null;
        sdCardAnalyzer = null;
        mediaAnalyzer = null;
    }

    public DuplicateResult getFilesAt(final String categoryPath, int sizeLimit) {
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        // Reads the field once into a local; the local is the reference used, so a cancel after
        // this read still leaves a usable analyzer for this call.
        StorageAnalyzer diskLocal = diskScanner;
        if ((diskScanner == null) || (diskLocal == null)) {
            return new DuplicateResult();
        }
        return diskLocal.getLargeFiles(resolvedPath);
    }

    /**
     * Filtered counterpart of getFilesAt; it times the storage analyzer call and logs the item
     * count, which is zero for the empty fallback.
     */
    public DuplicateResult getBigFileList( String categoryPath ) {
        long start = System.currentTimeMillis();
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        Logger.e(TAG, "getBigFileList:" + resolvedPath);

        StorageAnalyzer diskLocal = diskScanner;
        DuplicateResult result;
        if ((diskScanner == null) || (diskLocal == null)) {
            result = new DuplicateResult();
        } else {
            result = diskLocal.getLargeFilesFiltered(resolvedPath);
        }

        long end = System.currentTimeMillis();
        Logger.e(TAG, "getBigFileList: " + (end - start) + " ms/" + result.getItemCount());
        return result;
    }

    /**
     * Served by the duplicate finder, which exists only for plain-directory and category runs; app
     * runs always get an empty DuplicateResult.
     */
    public DuplicateResult getMediaFiles(final String categoryPath, int sizeLimit) {
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        DuplicateFinder mediaLocal = mediaAnalyzer;
        if ((mediaAnalyzer == null) || (mediaLocal == null)) {
            return new DuplicateResult();
        }
        return mediaLocal.getResultOfType( resolvedPath, sizeLimit );
    }

    /**
     * Grouped form of the duplicate finder's results for the resolved path, or an empty
     * GroupListResult when no finder exists.
     */
    public GroupListResult getMediaFileList(String categoryPath) {
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        DuplicateFinder mediaLocal = mediaAnalyzer;
        if ((mediaAnalyzer != null) && (mediaLocal != null)) {
            return mediaLocal.getResult(resolvedPath);
        }
        return new GroupListResult();
    }

    /**
     * Unfiltered new-file list from the storage analyzer; getNewCreatedFileList is the filtered,
     * timed variant.
     */
    public DuplicateResult getNewFiles(final String categoryPath, int sizeLimit) {
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        StorageAnalyzer diskLocal = diskScanner;
        if ((diskScanner == null) || (diskLocal == null)) {
            return new DuplicateResult();
        }
        return diskLocal.getNewFiles(resolvedPath);
    }

    public DuplicateResult getNewCreatedFileList( String categoryPath ) {
        long start = System.currentTimeMillis();
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        Logger.e(TAG, "getNewCreatedFileList:" + resolvedPath);

        StorageAnalyzer diskLocal = diskScanner;
        DuplicateResult result;
        if ((diskScanner == null) || (diskLocal == null)) {
            result = new DuplicateResult();
        } else {
            result = diskLocal.getNewFilesFiltered(resolvedPath);
        }

        long end = System.currentTimeMillis();
        Logger.e(TAG, "getNewCreatedFileList: " + (end - start) + " ms/" + result.getItemCount() );
        return result;
    }

    public DuplicateResult getEmptyFiles(final String categoryPath, int sizeLimit) {
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        StorageAnalyzer diskLocal = diskScanner;
        if ((diskScanner == null) || (diskLocal == null)) {
            return new DuplicateResult();
        }
        return diskLocal.getDuplicateFiles(resolvedPath);
    }

    public DuplicateResult getDuplicateFiles( String categoryPath ) {
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        StorageAnalyzer diskLocal = diskScanner;
        if ((diskScanner == null) || (diskLocal == null)) {
            return new DuplicateResult();
        }
        return diskLocal.getCacheFiles(resolvedPath);
    }

    public DuplicateResult getApkFiles(final String categoryPath, int sizeLimit) {
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        StorageAnalyzer diskLocal = diskScanner;
        if ((diskScanner == null) || (diskLocal == null)) {
            return new DuplicateResult();
        }
        return diskLocal.getRedundantFiles(resolvedPath);
    }

    /**
     * The logged count adds items and groups, so 40 files spread over 5 groups logs 45.
     */
    public GroupMapResult getRedundantFileList( String categoryPath ) {
        long start = System.currentTimeMillis();
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        Logger.e(TAG, "getRedundantFileList:" + resolvedPath);

        StorageAnalyzer diskLocal = diskScanner;
        if ( diskScanner == null )
            return new GroupMapResult();
        if ( diskLocal == null )
            return new GroupMapResult();

        GroupMapResult result = diskLocal.getJunkSummary(resolvedPath);

        long end = System.currentTimeMillis();
        Logger.e(TAG, "getRedundantFileList: " + (end - start) + " ms/" + (result.getItemCount() + result.getGroupCount() ) );
        return result;
    }

    /**
     * Only image or photo category runs create an image analyzer, so every other run returns an
     * empty result here.
     */
    public DuplicateResult getSimilarImages(final String key, int sizeLimit ) {
        ImageAnalyzer imgTmp = imageAnalyzer;
        if ((imageAnalyzer != null) && (imgTmp != null)) {
            return imgTmp.getSimilarImages(sizeLimit);
        }
        return new DuplicateResult();
    }

    /**
     * Unlike most queries, the resolved path only reaches the log; the image analyzer returns its
     * groups for the whole run.
     */
    public GroupListResult getSimilarImageFileList( String categoryPath ) {
        long start = System.currentTimeMillis();
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        Logger.e(TAG, "getSimilarImageFileList:" + resolvedPath);

        ImageAnalyzer imgTmp = imageAnalyzer;
        GroupListResult result;
        if ((imageAnalyzer != null) && (imgTmp != null)) {
            result = imgTmp.getSimilarImageGroups();
        } else {
            result = new GroupListResult();
        }

        long end = System.currentTimeMillis();
        Logger.e(TAG, "getSimilarImageFileList: " + (end - start) + " ms/" + result.getItemCount());
        return result;
    }

    public DuplicateResult getDirectoryList() {
        long start = System.currentTimeMillis();
        Logger.e(TAG, "getDirectoryList:");

        DirectoryAnalyzer directoryLocal = directoryAnalyzer;
        if ( directoryAnalyzer == null )
            return new DuplicateResult();
        if ( directoryLocal == null )
            return new DuplicateResult();

        DuplicateResult result = directoryLocal.getSummary();

        List<CommonFileEntry> folders = result.getFiles();
        // When the summary holds exactly one folder, that root is unwrapped: its children become
        // the returned list, carrying the root's folder count, file count and size, so the caller
        // sees the scanned directory's contents rather than a one-entry list. The cast requires
        // that lone entry to be a CacheFile.
        if ( folders.size() == 1 ) {
            CacheFile cacheFile = (CacheFile) folders.get(0);
            result = new DuplicateResult(cacheFile.getChildren(), cacheFile.getFolderCount(), cacheFile.getFileCount(), cacheFile.getSize());
        }

        long end = System.currentTimeMillis();
        Logger.e(TAG, "getDirectoryList: " + (end - start) + " ms/" + result.getFileCount() + "|" + result.getFolderCount());
        return result;
    }

    /**
     * Returns null, not an empty result, when the path resolves to empty. App schemas are answered
     * by the app analyzer using packageName, and every other schema by the storage analyzer's
     * overview, where packageName is not consulted.
     */
    public DuplicateResult getAppFiles(final String categoryPath, final String packageName) {
        String resolvedPath = PathUtils.resolvePath(categoryPath);
        if ( TextUtils.isEmpty(resolvedPath) )
            return null;

        StorageAnalyzer diskLocal = diskScanner;
        AppAnalyzer appTmp;
        DuplicateResult result;

        if ( PathUtils.isAppSchema(resolvedPath) ) {
            appTmp = appAnalyzer;
            if ( appAnalyzer == null || appTmp == null ) {
                result = new SystemAppResult();
            } else {
                result = appTmp.getPackageFiles(packageName);
            }
        } else {
            if ( (diskScanner == null) || (diskLocal == null) ) {
                result = new DuplicateResult();
            } else {
                result = diskLocal.getOverview(resolvedPath);
            }
        }

        return result;
    }

    /**
     * Passes packageName as the category path, with a null package name, to getAppFiles.
     */
    public DuplicateResult getAppFilesOf( final String packageName ) {
        return getAppFiles(packageName, null);
    }

    /**
     * Uses the current run's schemaPath rather than a caller path; returns an immutable empty map
     * when no storage analyzer exists.
     */
    public Map<String, DuplicateResult> getFileMapByCategory() {
        StorageAnalyzer diskLocal = diskScanner;
        if ((diskScanner == null) || (diskLocal == null)) {
            return Collections.emptyMap();
        }
        return diskLocal.getOccupancyOverview(schemaPath);
    }

    /**
     * Treats packageName as a schema key: image and photo keys go to the image analyzer and every
     * other key to the storage analyzer.
     */
    public DuplicateResult getFilesInAppQuickly(String packageName, int sizeLimit) {
        Logger.e(TAG, "getFilesInAppQuickly:" + packageName);

        StorageAnalyzer diskLocal;
        ImageAnalyzer imgTmp;
        DuplicateResult result;

        if ( PathUtils.isPhotoSchema(packageName) || PathUtils.isImageSchema(packageName) ) {
            imgTmp = imageAnalyzer;
            if ((imageAnalyzer == null) || (imgTmp == null)) {
                result = new DuplicateResult();
            } else {
                result = imgTmp.getImageFilesQuickly();
            }
        } else {
            diskLocal = diskScanner;
            if ((diskScanner == null) || (diskLocal == null)) {
                result = new DuplicateResult();
            } else {
                result = diskLocal.getMediaFiles(packageName);
            }
        }

        return result;
    }

    /**
     * Same routing as getFilesInAppQuickly, but it returns grouped AnalysisResult data and logs
     * the time and item count.
     */
    public final AnalysisResult getFilesInApp(final String packageName) {
        long start = System.currentTimeMillis();
        Logger.e(TAG, "getFilesInApp:" + packageName);

        StorageAnalyzer diskLocal;
        ImageAnalyzer imgTmp;
        AnalysisResult result;

        if ( PathUtils.isPhotoSchema(packageName) || PathUtils.isImageSchema(packageName) ) {
            imgTmp = imageAnalyzer;
            if ((imageAnalyzer == null) || (imgTmp == null)) {
                result = new AnalysisResult();
            } else {
                result = imgTmp.collectImageGroups(packageName);
            }
        } else {
            diskLocal = diskScanner;
            if ((diskScanner == null) || (diskLocal == null)) {
                result = new AnalysisResult();
            } else {
                result = diskLocal.collectMediaGroups(packageName);
            }
        }

        long end = System.currentTimeMillis();
        Logger.e(TAG, "getFilesInApp: " + (end - start) + " ms/" + result.getItemCount());
        return result;
    }

    /**
     * Same routing again; the image branch passes the key itself to getImageFiles, while the
     * storage branch asks for that key's app files.
     */
    public DuplicateResult getAllFilesQuickly(String packageName, int sizeLimit) {
        Logger.e(TAG, "getAllFilesQuickly:" + packageName);

        StorageAnalyzer diskLocal;
        ImageAnalyzer imgTmp;
        DuplicateResult result;

        if ( PathUtils.isPhotoSchema(packageName) || PathUtils.isImageSchema(packageName)) {
            imgTmp = imageAnalyzer;
            if ((imageAnalyzer == null) || (imgTmp == null)) {
                result = new DuplicateResult();
            } else {
                result = imgTmp.getImageFiles(packageName);
            }
        } else {
            diskLocal = diskScanner;
            if ((diskScanner == null) || (diskLocal == null)) {
                result = new DuplicateResult();
            } else {
                result = diskLocal.getAppFiles(packageName);
            }
        }

        return result;
    }

    /**
     * Filtered, timed variant of getAllFilesQuickly with the same image-or-storage routing.
     */
    public final DuplicateResult getAllFiles(String packageName) {
        long start = System.currentTimeMillis();
        Logger.e(TAG, "getAllFiles:" + packageName);

        StorageAnalyzer diskLocal;
        ImageAnalyzer imgTmp;
        DuplicateResult result;

        if ( PathUtils.isPhotoSchema(packageName) || PathUtils.isImageSchema(packageName)) {
            imgTmp = imageAnalyzer;
            if ((imageAnalyzer == null) || (imgTmp == null)) {
                result = new DuplicateResult();
            } else {
                result = imgTmp.getImageFilesFiltered(packageName );
            }
        } else {
            diskLocal = diskScanner;
            if ((diskScanner == null) || (diskLocal == null)) {
                result = new DuplicateResult();
            } else {
                result = diskLocal.getAppFilesFiltered(packageName);
            }
        }

        long end = System.currentTimeMillis();
        Logger.e(TAG, "getAllFiles: " + (end - start) + " ms/" + result.getItemCount());
        return result;
    }

    /**
     * Builds a four-key map from the app analyzer's memory, cache and battery lists, plus
     * loadAppList's entries under Associated. That last call may load the installed apps on this
     * thread, and in app mode with a target package it holds at most that one app.
     */
    public final DuplicateResult getAppList() {
        AppAnalyzer appTmp = appAnalyzer;
        if ( appAnalyzer == null )
            return new GroupMapResult();
        if ( appTmp == null )
            return new GroupMapResult();

        long start = System.currentTimeMillis();
        Map<String, List<CommonFileEntry>> categoryMap = new HashMap<String, List<CommonFileEntry>>();
        categoryMap.put("Memory", appTmp.getMemoryApps());
        categoryMap.put("Cache", appTmp.getCacheApps());
        categoryMap.put("Battery", appTmp.getBatteryApps());
        categoryMap.put("Associated", loadAppList().getFiles());
        long end = System.currentTimeMillis();
        Logger.e(TAG, "getAppList: " + (end - start) + " ms");
        return new GroupMapResult(categoryMap, 0, 0, 0L);
    }

    /**
     * Shared by the startTracking thread and direct callers; the wrapping DuplicateResult always
     * carries zero counts and size, whatever the list holds.
     */
    public final DuplicateResult loadAppList() {
        List<CommonFileEntry> apps = appList;
        if ( apps == null || apps.isEmpty() ) {
            appList = AppAnalyzer.loadInstalledApps();
        }
        // In app mode with a target package only that package's entry is returned
        if ( PathUtils.isAppSchema(schemaPath) && !TextUtils.isEmpty(targetPackage) ) {
            return findAppByPackage(targetPackage);
        }
        return new DuplicateResult(appList, 0, 0, 0L);
    }

    /**
     * Linear scan of appList that stops at the first entry whose package name equals the argument,
     * so the result holds zero or one app. Each entry visited is cast to AnalysisFolder.
     */
    private DuplicateResult findAppByPackage(String packageName) {
        if ( TextUtils.isEmpty(packageName) )
            return new DuplicateResult();

        List<CommonFileEntry> matched = new ArrayList<CommonFileEntry>(1);
        for ( CommonFileEntry item : appList ) {
            AnalysisFolder folder = (AnalysisFolder) item;
            if ( !TextUtils.isEmpty(folder.appInfo.packageName) && folder.appInfo.packageName.equals(packageName) ) {
                matched.add(item);
                break;
            }
        }
        return new DuplicateResult(matched, 0, 0, 0L);
    }

    /**
     * Without an app analyzer this returns an empty SystemAppResult, so callers get the same
     * result type either way.
     */
    public final DuplicateResult getSystemApps() {
        AppAnalyzer appTmp = appAnalyzer;
        if ((appAnalyzer == null) || (appTmp == null)) {
            return new SystemAppResult();
        }
        return appTmp.getSystemApps();
    }

    /**
     * Wraps the app analyzer's associated-app map in a GroupMapResult with zero counts and size.
     */
    public final DuplicateResult getAssociatedApps() {
        AppAnalyzer appTmp = appAnalyzer;
        if ((appAnalyzer == null) || (appTmp == null)) {
            return new GroupMapResult();
        }
        return new GroupMapResult(appTmp.getAssociatedApps(), 0, 0, 0L);
    }

    /**
     * Cache and memory lists are wrapped in plain DuplicateResults with zero counts and size, so
     * callers must count the list themselves.
     */
    public final DuplicateResult getCacheApps() {
        AppAnalyzer appTmp = appAnalyzer;
        if ((appAnalyzer == null) || (appTmp == null)) {
            return new DuplicateResult();
        }
        return new DuplicateResult(appTmp.getCacheApps(), 0, 0, 0L);
    }

    public final DuplicateResult getMemoryApps() {
        AppAnalyzer appTmp = appAnalyzer;
        if ((appAnalyzer == null) || (appTmp == null)) {
            return new DuplicateResult();
        }
        return new DuplicateResult(appTmp.getMemoryApps(), 0, 0, 0L);
    }

    /**
     * Null or empty lists are ignored. The storage analyzer is told to exclude the files on the
     * caller's thread, before the background thread starts, so storage queries made right after
     * this call can already account for them; the other analyzers are updated on the new thread.
     */
    public void deleteFiles( final List<CommonFileEntry> files, final DeleteCallback cb ) {
        if ( files == null || files.isEmpty() )
            return;

        StorageAnalyzer diskLocal = diskScanner;
        if ( (diskScanner != null) && (diskLocal != null) ) {
            diskLocal.addExcludedFiles(files);
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                // Each file becomes an entry suited to its kind: CacheFile keeps path and size;
                // FileLocation drops the last character of its path, so "/a/b/" becomes "/a/b",
                // and is removed from the image analyzer at once; StatFile and every other kind
                // keep size and modification date.
                List<BaseEntry> entryList = new ArrayList<BaseEntry>(files.size());
                for ( CommonFileEntry file : files ) {
                    String path = file.getPath();
                    BaseEntry entry;
                    if ( file instanceof CacheFile ) {
                        entry = new PathEntry(path, file.getSize());
                    } else if ( file instanceof FileLocation ) {
                        entry = new PathEntry(path.substring(0, path.length() - 1));
                        ImageAnalyzer imgTmp = imageAnalyzer;
                        if ((imageAnalyzer != null) && (imgTmp != null)) {
                            imgTmp.removeFile(file);
                        }
                    } else if ( file instanceof StatFile ) {
                        entry = new StatFileEntry(path, file.getSize(), file.getDateModified());
                    } else {
                        entry = new AnalyzedFile(path, file.getSize(), file.getDateModified());
                    }
                    entryList.add(entry);
                }

                // Any exception from a removal is caught and printed so the thread ends normally,
                // but analyzers after the one that threw are not updated.
                try {
                    DirectoryAnalyzer dirTmp = directoryAnalyzer;
                    if ((directoryAnalyzer != null) && (dirTmp != null)) {
                        dirTmp.removeSelected(entryList);
                    }

                    ImageAnalyzer imgTmp = imageAnalyzer;
                    if ((imageAnalyzer != null) && (imgTmp != null)) {
                        imgTmp.removeEntries(entryList);
                    }

                    DuplicateFinder mediaTmp = mediaAnalyzer;
                    if ((mediaAnalyzer != null) && (mediaTmp != null)) {
                        mediaTmp.removeDuplicates(entryList);
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }

                long end = System.currentTimeMillis();
                Logger.e(TAG, "delete: " + (end - start) + " ms");
            }
        });
        thread.start();
    }

    /** A file was moved (MoveTask's rename, CopyTask's copy and delete): the duplicate groups list it at its new path. */
    public void onFileMoved(String from, String to) {
        // Only the duplicate finder tracks moves; during app runs, or with no analysis running,
        // the move is ignored.
        DuplicateFinder mediaTmp = mediaAnalyzer;
        if (mediaTmp != null) {
            mediaTmp.moveDuplicate(from, to);
        }
    }

    /**
     * Keeps only those of the app's cache files whose PathEntry reports they no longer exist, and
     * removes just those from the app analyzer's results. A null app or null cache list returns at
     * once, and nothing is sent when every file still exists.
     */
    public void updateApps( final AnalyzedApp appData ) {
        if ( appData == null )
            return;

        long start = System.currentTimeMillis();
        List<CacheFile> cacheFiles = appData.getCacheFiles();
        if ( cacheFiles == null )
            return;

        boolean hasRemoved = false;
        List<BaseEntry> pathEntries = new ArrayList<BaseEntry>(cacheFiles.size());
        for (CacheFile item : cacheFiles) {
            PathEntry pathEntry = new PathEntry(item.getPath());
            if ( !pathEntry.exists() ) {
                hasRemoved = true;
                pathEntries.add(pathEntry);
            }
        }

        AppAnalyzer appTmp = appAnalyzer;
        if ( hasRemoved && (appAnalyzer != null) && (appTmp != null) ) {
            appTmp.removeEntries(pathEntries);
        }

        long end = System.currentTimeMillis();
        Logger.e(TAG, "updateApp: " + (end - start) + " ms");
    }

    /**
     * Returns a two-element array: index 0 is a Boolean that is true when the filtered recycle-bin
     * listing is null or empty, and index 1 is SizeFormatter's total for that listing. On any
     * exception, index 0 is true and index 1 is a boxed Integer zero, which may differ from the
     * type getTotalSize returns.
     */
    public Object[] hasNoVisibleFiles() {
        Object[] results = new Object[2];
        List<CommonFileEntry> recycleFiles;

        try {
            recycleFiles = RecycleBinHelper.listFiles("", new FileEntryFilter() {
                // The hidden-files setting is read once when the filter is built, so it stays
                // fixed for this listing; when the setting is off, names starting with a dot are
                // dropped, while entries with a null name are kept.
                final boolean showAll = UserSettings.getInstance().isShowHiddenFiles();
                @Override
                public boolean accept(CommonFileEntry file) {
                    if ( showAll )
                        return true;
                    return file.getName() == null || !file.getName().startsWith(".");
                }
            });

            if ( recycleFiles == null || recycleFiles.isEmpty() ) {
                results[0] = true;
            } else {
                results[0] = false;
            }
            results[1] = SizeFormatter.getTotalSize(recycleFiles);
        } catch ( Exception e ) {
            e.printStackTrace();
            results[0] = true;
            results[1] = 0;
        }

        return results;
    }

    /**
     * Counts down a set of step ids: each report removes one id and is forwarded to every
     * listener, with finished true once the set is empty. Being a set, a repeated id collapses to
     * one entry. An id reported before it is added is not removed, and the run then never
     * finishes, which is why ids are added before their analyzers start.
     */
    private class StepTracker implements AnalysisListener {
        private final HashSet<Integer> pendingSteps = new HashSet<Integer>();

        StepTracker(Integer[] steps) {
            if ( steps != null ) {
                pendingSteps.addAll(Arrays.asList(steps));
            }
        }

        void addPendingStep(int step) {
            synchronized ( pendingSteps ) {
                pendingSteps.add(step);
            }
        }

        @Override
        public void onStepChanged(String analysisType, int step, boolean finished) {
            // After a cancel or a newer start this tracker is no longer current, so its reports
            // reach neither the finished flag nor any listener.
            if (currentTracker != this) {
                return;
            }

            boolean allDone;
            // Removal and the emptiness check share one lock, so only the report that removes the
            // last id can be the first to see an empty set. For example, with 2, 1, 3 and 0
            // pending, reports of 2, 1 and 3 forward false and the report of 0 forwards true; any
            // later report also sees an empty set and forwards true again.
            synchronized ( pendingSteps ) {
                pendingSteps.remove(step);
                if ( pendingSteps.isEmpty() ) {
                    allDone = true;
                    analysisFinished = true;
                } else {
                    allDone = false;
                }
            }

            // Listeners are called on the reporting thread outside the lock, and they receive
            // schemaPath rather than the analysisType the reporter passed in.
            for (AnalysisListener l : listeners) {
                l.onStepChanged(schemaPath, step, allDone);
            }
        }
    }
}
