package com.jalnolin.clean.pop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.jalnolin.clean.pop.app.messagebox.PackageUtils;
import com.jalnolin.clean.pop.esclasses.LocaleUtil;
import com.jalnolin.clean.pop.view.AppInfo;
import com.jalnolin.clean.ui.preference.IPreferenceChangedListener;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: holds the process-wide instance, runs the start-up initialisers, and tracks
 * whether any of the app's activities is in the foreground.
 */
public class FileExplorerApplication extends Application {

    private static FileExplorerApplication instance;

    /** Recent-files log loads its list page by page. */
    public static boolean pagedLogEnabled = true;

    /** Restricted builds need explicit user allowance before notifying. */
    public boolean restrictedMode = false;
    public boolean restrictedChannel = false;
    /** Real-time file monitoring is available on this device. */
    public boolean realtimeSupported = true;

    private static PreferenceNotifier preferenceNotifier;

    private boolean ready = false;
    private int startedActivities = 0;

    public static FileExplorerApplication getInstance() {
        return instance;
    }

    public static FileExplorerApplication getApp() {
        return instance;
    }

    public static FileExplorerApplication b() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Makes the application reachable from a context before onCreate has run (e.g. from a dialog
     * created by another process component).
     */
    public static void init(Context context) {
        if (instance == null && context != null
                && context.getApplicationContext() instanceof FileExplorerApplication) {
            instance = (FileExplorerApplication) context.getApplicationContext();
        }
    }

    /** The app was upgraded since its last start (the main screen then shows what's new). */
    public static boolean versionChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        StringUtils.init(this);
        controlfile.NotificationBuilders.getInstance(this).createChannels();
        com.jalnolin.clean.pop.app.ReportAliveReceiver.scheduleAliveAlarm(this);
        AppInfo.load(this);
        versionChanged = AppInfo.saveVersionIfChanged(this);
        LocaleUtil.applyLanguage();
        controlfile.SceneSchedulerManager.getInstance().initScenes();
        com.jalnolin.clean.pop.app.messagebox.ModuleManager.getInstance().registerAll();
        com.jalnolin.clean.pop.app.unlock.UnlockManager.getInstance().init();
        controlfile.NewFileNotifyManager.init();
        com.manager.fs.FileSystemManager.getInstance().setMultithreadCopyEnabled(android.preference.PreferenceManager
                .getDefaultSharedPreferences(this).getBoolean("multithread_copy_enabled", false));
    }

    /**
     * Runs once the storage permission is held (from the splash): the work that needs the disk.
     */
    public void initOnPermissionGranted() {
        if (ready) {
            return;
        }
        ready = true;
        com.jalnolin.clean.scanner.job.ESMediaContentJob.schedule(this);
        controlfile.AutoBackupManager.getInstance().scheduleAll();
    }

    public boolean isReady() {
        return ready;
    }

    /** True while one of the app's activities is started. */
    public boolean isForeground() {
        return startedActivities > 0;
    }

    public boolean isAppForeground() {
        return isForeground();
    }

    /** The user is in the app (an activity of it is on screen). */
    public boolean isUnlocked() {
        return isForeground();
    }

    /** Whether an app store is installed to open market links with. */
    public boolean isMarketAvailable() {
        return PackageUtils.isInstalled(this, "com.android.vending");
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    public ThemeManager getThemeHelper() {
        return ThemeManager.getInstance();
    }

    /**
     * The system asks the app to use less memory (type is the trim level): once the app is out of
     * sight the decoded images held in memory are dropped.
     */
    public static void onBackgroundCallback(int type) {
        if (type >= TRIM_MEMORY_UI_HIDDEN) {
            com.nostra13.universalimageloader.core.ImageLoader loader =
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (loader.isInited()) {
                loader.clearMemoryCache();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ApplicationCallback.INSTANCE.onCallBack(level);
    }

    public static List<ApplicationInfo> getInstalledApplications(int flags) {
        try {
            return instance.getPackageManager().getInstalledApplications(flags);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static PreferenceNotifier getPreferenceManager() {
        if (preferenceNotifier == null) {
            preferenceNotifier = new PreferenceNotifier(instance);
        }
        return preferenceNotifier;
    }

    /** Tells registered listeners about changes to the app's default preferences. */
    public static final class PreferenceNotifier implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final List<IPreferenceChangedListener> listeners = new CopyOnWriteArrayList<>();

        PreferenceNotifier(Context context) {
            PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
        }

        public void addListener(IPreferenceChangedListener l) {
            if (l != null && !listeners.contains(l)) listeners.add(l);
        }

        public void removeListener(IPreferenceChangedListener l) {
            listeners.remove(l);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            Object value = prefs.getAll().get(key);
            for (IPreferenceChangedListener l : listeners) {
                l.onPreferenceChanged(key, value);
            }
        }
    }

    private final class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) {
            if (startedActivities++ == 0) {
                // The user comes into the app: the in-app scenes get their round (1: message box
                // and unlock offers, 4: the full-screen guides).
                controlfile.SceneSchedulerManager.getInstance().scheduleShow();
                controlfile.SceneSchedulerManager.getInstance().finishScene(4);
            }
        }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { if (startedActivities > 0) startedActivities--; }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }
}
