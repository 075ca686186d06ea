/*
 * A background thread builds four app lists in turn and publishes each into a volatile field just
 * before reporting its step, so a getter returns the empty initial list until its step has been
 * reported. Scanning walks the installed apps once for system flags and
 * Android/data/<package>/cache folders, then reads running processes and services from
 * ActivityManager for the memory and service lists. Folder sizes come from a recursive walk that
 * counts folders, files and bytes. The static helpers loadInstalledApps and getAppFolders rescan
 * package folders on each call and keep no state.
 */
package controlfile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.manager.fs.CommonFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app analysis ("app://"): installed apps with their folders on storage (Android/data,
 * Android/media and Android/obb of each package), the cache folders apps keep there, the memory of
 * running apps and the system apps. Work starts in the constructor on its own thread and reports
 * steps 9 (cache), 10 (memory), 11 (running services) and 0 (system apps).
 */
public class AppAnalyzer {
    /**
     * Relative to the storage root, which ends in a slash; each entry also ends in one, so
     * appending a package name gives for example /sdcard/Android/obb/com.example.app.
     */
    private static final String[] APP_DIRS = {"Android/data/", "Android/media/", "Android/obb/"};

    private final String schemaPath;
    private final AnalysisManager.AnalysisListener listener;
    /**
     * Set from any thread by cancel(); the worker then stops scanning installed apps and sends no
     * more reports.
     */
    private volatile boolean cancelled;
    private volatile String targetPackage;
    /**
     * Volatile because the worker replaces these lists whole while other threads read them; each
     * list is fully built before it is assigned.
     */
    private volatile List<CommonFileEntry> cacheApps = new ArrayList<CommonFileEntry>();
    private volatile List<CommonFileEntry> memoryApps = new ArrayList<CommonFileEntry>();
    private volatile List<CommonFileEntry> batteryApps = new ArrayList<CommonFileEntry>();
    private volatile List<CommonFileEntry> systemApps = new ArrayList<CommonFileEntry>();

    public AppAnalyzer(String schemaPath, AnalysisManager.AnalysisListener listener) {
        this.schemaPath = schemaPath;
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AnalysisManager.startAnalysis holds its lock until it has kept this analyzer and
                // made step 8 pending: reports before then would end the analysis without them
                synchronized (AnalysisManager.getInstance()) {
                }
                analyze();
            }
        }, "AppAnalyzer").start();
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * After cancel, steps are still computed but no longer passed on; false is sent with every
     * step.
     */
    private void report(int step) {
        if (!cancelled && listener != null) {
            listener.onStepChanged(schemaPath, step, false);
        }
    }

    private static Context context() {
        return FileExplorerApplication.getAppContext();
    }

    private void analyze() {
        Context context = context();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);

        List<CommonFileEntry> caches = new ArrayList<CommonFileEntry>();
        List<CommonFileEntry> system = new ArrayList<CommonFileEntry>();
        for (ApplicationInfo app : apps) {
            // Cancellation is checked only here, once per app; an early return leaves all four
            // lists at their previous values and reports nothing.
            if (cancelled) {
                return;
            }
            String label = label(pm, app);
            // System apps enter the system list with no caches; the same app can also enter the
            // cache list when it has a cache folder.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                system.add(new AnalyzedApp(app, label, null));
            }
            List<CacheFile> appCaches = findCaches(app.packageName);
            if (!appCaches.isEmpty()) {
                caches.add(new AnalyzedApp(app, label, appCaches));
            }
        }
        // Assigned before the report so a listener reacting to step 9 already reads the new list.
        cacheApps = caches;
        report(9);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Integer.MAX_VALUE asks for every running service; the same process and service snapshots
        // feed both lists below, so they describe one moment.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        memoryApps = runningApps(pm, am, services, processes, false);
        report(10);
        batteryApps = runningApps(pm, am, services, processes, true);
        report(11);
        systemApps = system;
        report(0);
    }

    /**
     * Apps with running processes (or, with servicesOnly, running services), largest memory first.
     */
    private List<CommonFileEntry> runningApps(PackageManager pm, ActivityManager am,
                                         List<ActivityManager.RunningServiceInfo> services,
                                         List<ActivityManager.RunningAppProcessInfo> processes,
                                         boolean servicesOnly) {
        // LinkedHashMap used as an ordered set: a package with several processes or services
        // appears once, at its first position.
        Map<String, Boolean> packages = new LinkedHashMap<String, Boolean>();
        if (servicesOnly) {
            if (services != null) {
                for (ActivityManager.RunningServiceInfo s : services) {
                    if (s.service != null) {
                        packages.put(s.service.getPackageName(), Boolean.TRUE);
                    }
                }
            }
        } else if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Every package the helper yields for a process is added, so one process can
                // contribute several packages.
                for (String pkg : ProcessUtil.packagesOf(p)) {
                    packages.put(pkg, Boolean.TRUE);
                }
            }
        }
        List<AnalyzedApp> result = new ArrayList<AnalyzedApp>();
        for (String pkg : packages.keySet()) {
            try {
                ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
                AnalyzedApp item = new AnalyzedApp(app, label(pm, app), findCaches(pkg));
                // Memory is measured for the package's own process ids, found from both snapshots,
                // and stored as the app's internal storage size.
                int[] pids = ProcessUtil.getProcessIds(services, processes, pkg);
                item.setInternalStorageSize(ProcessUtil.getMemorySize(am, services, processes, pkg, pids));
                result.add(item);
            } catch (PackageManager.NameNotFoundException e) {
                // a process of a package that is gone
            }
        }
        Collections.sort(result, new java.util.Comparator<AnalyzedApp>() {
            @Override
            public int compare(AnalyzedApp a, AnalyzedApp b) {
                // Arguments are swapped for descending order, so 300 MB comes before 120 MB;
                // Collections.sort is stable, so apps with equal memory keep their first-seen
                // order.
                return Long.compare(b.getInternalStorageSize(), a.getInternalStorageSize());
            }
        });
        return new ArrayList<CommonFileEntry>(result);
    }

    private static String label(PackageManager pm, ApplicationInfo app) {
        CharSequence label = app.loadLabel(pm);
        return label == null ? app.packageName : label.toString();
    }

    private static String storageRoot() {
        String primary = Environment.getExternalStorageDirectory().getPath();
        // Normalises to one trailing slash: /storage/emulated/0 becomes /storage/emulated/0/.
        return primary.endsWith("/") ? primary : primary + "/";
    }

    private static List<CacheFile> findCaches(String packageName) {
        List<CacheFile> result = new ArrayList<CacheFile>();
        // Only the cache subfolder of the package's Android/data folder counts as a cache here; a
        // missing or non-directory path gives an empty list.
        File cache = new File(storageRoot() + "Android/data/" + packageName + "/cache");
        if (cache.isDirectory()) {
            result.add(measured(cache));
        }
        return result;
    }

    /** The folder with the folders, files and bytes below it. */
    private static CacheFile measured(File dir) {
        long[] totals = new long[3];
        measure(dir, totals);
        // Folder and file counts are narrowed to int; the byte total stays long.
        return new CacheFile(dir.getPath(), (int) totals[0], (int) totals[1], totals[2], null);
    }

    /**
     * totals: folders, files, bytes below dir.
     */
    private static void measure(File dir, long[] totals) {
        // listFiles gives null for unreadable or vanished folders, which then add nothing;
        // subfolders are followed to any depth.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                totals[0]++;
                measure(f, totals);
            } else {
                totals[1]++;
                totals[2] += f.length();
            }
        }
    }

    public DuplicateResult getPackageFiles(String packageName) {
        // An explicit package wins, then the one set by setTargetPackage; with neither, every
        // installed app is scanned.
        String pkg = packageName != null ? packageName : targetPackage;
        List<CommonFileEntry> files = new ArrayList<CommonFileEntry>();
        long size = 0;
        int folders = 0;
        int fileCount = 0;
        // no package: the folders of every installed app
        List<String> packages = new ArrayList<String>();
        if (pkg != null) {
            packages.add(pkg);
        } else {
            for (ApplicationInfo app : context().getPackageManager().getInstalledApplications(0)) {
                packages.add(app.packageName);
            }
        }
        for (String p : packages) {
            for (String appDir : APP_DIRS) {
                File dir = new File(storageRoot() + appDir + p);
                if (dir.isDirectory()) {
                    CacheFile f = measured(dir);
                    // The 1 counts the app folder itself: Android/data/<pkg> with two subfolders
                    // plus Android/media/<pkg> with none gives 3 + 1 = 4 folders.
                    folders += 1 + f.getFolderCount();
                    fileCount += f.getFileCount();
                    size += f.getSize();
                    files.add(f);
                }
            }
        }
        return new DuplicateResult(files, folders, fileCount, size);
    }

    public List<CommonFileEntry> getMemoryApps() {
        return memoryApps;
    }

    public List<CommonFileEntry> getCacheApps() {
        return cacheApps;
    }

    public List<CommonFileEntry> getBatteryApps() {
        return batteryApps;
    }

    /**
     * Each app with folders on storage, by label, with those folders.
     */
    public Map<String, List<CommonFileEntry>> getAssociatedApps() {
        Map<String, List<CommonFileEntry>> result = new LinkedHashMap<String, List<CommonFileEntry>>();
        for (CommonFileEntry entry : loadInstalledApps()) {
            AnalysisFolder folder = (AnalysisFolder) entry;
            if (!folder.queries.isEmpty()) {
                // Keyed by label, so a later app with the same label replaces the earlier entry;
                // the folder list is copied into a new list.
                result.put(folder.getName(), new ArrayList<CommonFileEntry>(folder.queries));
            }
        }
        return result;
    }

    public DuplicateResult getSystemApps() {
        List<CommonFileEntry> apps = systemApps;
        // Reads the field once so the result holds one consistent list even if the worker replaces
        // it meanwhile; the size passed is 0.
        return new SystemAppResult(apps, 0L);
    }

    /**
     * Drops cache folders that were deleted from the cache apps; apps left without caches go.
     */
    public void removeEntries(List<BaseEntry> entries) {
        List<CommonFileEntry> kept = new ArrayList<CommonFileEntry>();
        for (CommonFileEntry e : cacheApps) {
            AnalyzedApp app = (AnalyzedApp) e;
            // Matching is by exact path string; each app's own cache list is edited in place
            // through its iterator.
            for (Iterator<CacheFile> it = app.getCacheFiles().iterator(); it.hasNext(); ) {
                CacheFile cf = it.next();
                for (BaseEntry be : entries) {
                    if (be.getPath().equals(cf.getPath())) {
                        it.remove();
                        break;
                    }
                }
            }
            if (!app.getCacheFiles().isEmpty()) {
                kept.add(app);
            }
        }
        // Apps left without any cache folder drop out; the remaining ones keep their order.
        cacheApps = kept;
    }

    /**
     * Every installed app as an AnalysisFolder whose queries are its existing folders on storage.
     */
    public static List<CommonFileEntry> loadInstalledApps() {
        Context context = context();
        PackageManager pm = context.getPackageManager();
        List<CommonFileEntry> result = new ArrayList<CommonFileEntry>();
        // Every installed app becomes a folder even with no queries; getAssociatedApps and
        // getAppFolders skip the empty ones.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            AnalysisFolder folder = new AnalysisFolder(app, label(pm, app));
            for (String appDir : APP_DIRS) {
                File dir = new File(storageRoot() + appDir + app.packageName);
                if (dir.isDirectory()) {
                    folder.queries.add(new AppFolderQuery(dir));
                }
            }
            result.add(folder);
        }
        return result;
    }

    /**
     * The apps that have folders on storage, with the paths of those folders.
     */
    public static Map<AnalysisFolder, List<String>> getAppFolders() {
        Map<AnalysisFolder, List<String>> result = new HashMap<AnalysisFolder, List<String>>();
        for (CommonFileEntry entry : loadInstalledApps()) {
            AnalysisFolder folder = (AnalysisFolder) entry;
            if (!folder.queries.isEmpty()) {
                result.put(folder, folder.getFolderPaths());
            }
        }
        return result;
    }
}
