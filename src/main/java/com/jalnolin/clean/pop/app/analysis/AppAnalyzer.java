/*
 * Computes a snapshot of one app's running process count, memory size and checked cache size,
 * either directly through analyze or on an AsyncTask through analyzeAsync. analyzeAsync passes the
 * outcome to a callback and sets the uninstalled flag whenever analyze returns null. The file also
 * loads a locale-specific permission description JSON from assets. parsePermission turns one entry
 * of that JSON into a PermissionInfo, and getPermissionIcon picks its drawable from the entry's
 * type.
 */
package com.jalnolin.clean.pop.app.analysis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.filemanager.explorer.exmanager.exfile.R;

import com.jalnolin.clean.pop.esclasses.LocaleUtil;
import com.jalnolin.clean.pop.utils.FeatureGate;
import com.jalnolin.clean.util.Logger;
import com.manager.fs.util.StreamUtil;

import controlfile.AnalysisManager;
import controlfile.CacheFile;
import controlfile.AnalyzedApp;
import controlfile.ProcessUtil;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppAnalyzer {

    /**
     * Plain value holder filled only by analyze; cacheSize counts only cache entries marked as
     * checked.
     */
    static public class AppAnalysisResult {
        public int processCount;
        public long cacheSize;
        public long memorySize;
    }

    /**
     * Returns null when the package name is empty, when the package lookup throws, or when any
     * later step throws. analyzeAsync treats every null as uninstalled, so these other failures
     * reach the callback the same way.
     */
    public static AppAnalysisResult analyze(Context context, AnalyzedApp analyzedApp) {
        AppAnalysisResult result = null;

        try {
            String appPackageName = analyzedApp.getPackageName();
            if (TextUtils.isEmpty(appPackageName)) {
                return null;
            }

            // Throws if the package is not installed
            context.getPackageManager().getApplicationInfo(appPackageName, PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE requests every running service, so no service process of the
            // package is left out of the count.
            List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(Integer.MAX_VALUE);
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();

            int[] pids = ProcessUtil.getProcessIds(servicesList, processList, appPackageName);

            // This holds the number of matching process ids, not a pid; for example, two matching
            // processes give processCount 2.
            int pid = pids.length;

            long mem = ProcessUtil.getMemorySize(activityManager, servicesList, processList, appPackageName, pids);

            result = new AppAnalysisResult();
            result.cacheSize = 0;
            result.processCount = pid;
            result.memorySize = mem;

            // Only non-null, checked entries add to the total; checked sizes 100 and 50 plus an
            // unchecked 30 give cacheSize 150. A null list leaves cacheSize at 0.
            List<CacheFile> caches = analyzedApp.getCacheFiles();
            if (caches != null) {
                for (CacheFile cf : caches) {
                    if (cf != null && cf.isChecked()) {
                        result.cacheSize += cf.getSize();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * onStart is called on the caller's thread before the task is executed; onResult is called
     * from onPostExecute on the main thread.
     */
    static public interface AnalysisCallback {
        void onStart();
        void onResult(boolean uninstalled, int processCount, long cacheSize, long metSize);
    }

    /**
     * The suppression covers the use of THREAD_POOL_EXECUTOR, which is guarded by the SDK check
     * below.
     */
    @SuppressLint("InlinedApi")
    static public void analyzeAsync(final Context context, final AnalyzedApp analyzedApp, final AnalysisCallback callback, final boolean onlyReadCache) {
        AsyncTask<Void, Void, AppAnalysisResult> taskRunner = new AsyncTask<Void, Void, AppAnalysisResult>() {

            @Override
            protected AppAnalysisResult doInBackground(Void... params) {
                // With onlyReadCache set, the app data is not refreshed first, so the analysis
                // reads whatever analyzedApp already holds.
                if (!onlyReadCache) {
                    AnalysisManager.getInstance().updateApps(analyzedApp);
                }
                return analyze(context, analyzedApp);
            }

            @Override
            protected void onPostExecute(AppAnalysisResult result) {
                if (callback != null) {
                    // When result is null, the callback receives these zero defaults together with
                    // uninstalled set to true.
                    boolean uninstalled = false;
                    int processCount = 0;
                    long cacheSize = 0;
                    long memorySize = 0;

                    if (result == null) {
                        uninstalled = true;
                    } else {
                        processCount = result.processCount;
                        cacheSize = result.cacheSize;
                        memorySize = result.memorySize;
                    }
                    Logger.debug("appInfo", "isUninstalled = " + uninstalled + " , processCount = " + processCount + " , cacheSize = " + cacheSize + ", memorySize = " + memorySize);
                    callback.onResult(uninstalled, processCount, cacheSize, memorySize);
                }
            }
        };
        // onStart is invoked before the task is started, so it precedes onResult.
        if (callback != null) {
            callback.onStart();
        }

        // Now execute AsyncTask to start the thread pool execution
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Running on the shared thread pool lets several analyses proceed in parallel instead
            // of queuing on AsyncTask's default serial executor.
            taskRunner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            taskRunner.execute();
        }
    }

    /**
     * Any exception from getPackageInfo, including a package that is not found, is logged and
     * yields false.
     */
    public static boolean isInstalled(Context context, String appPackageName) {
        boolean isInstalled = false;
        try {
            context.getPackageManager().getPackageInfo(appPackageName, 0);
            isInstalled = true;
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return isInstalled;
    }

    /**
     * The country code comes from LocaleUtil.currentLanguage when set, else from the default
     * locale. A case-insensitive "cn" selects the simplified file, "tw" the traditional one, and
     * any other value the English one. Returns null if the asset cannot be opened or its text is
     * not valid JSON.
     */
    public static JSONObject loadPermissionConfig() {
        InputStream is = null;
        JSONObject json = null;
        String country;
        if (LocaleUtil.currentLanguage == null) {
            country = Locale.getDefault().getCountry();
        } else {
            country = LocaleUtil.currentLanguage;
        }
        Logger.verbose("country = " + country + ",curr_lang = " + LocaleUtil.currentLanguage);
        // The isChina value is only logged and does not affect which file is chosen.
        Logger.verbose("isChina = " + FeatureGate.isChina());
        try {
            String name;
            if (country.equalsIgnoreCase("cn")) {
                name = "app_permissions_cn.txt";
            } else if (country.equalsIgnoreCase("tw")) {
                name = "app_permissions_zh-Hant.txt";
            } else {
                name = "app_permissions_en.txt";
            }
            is = FileExplorerApplication.getContext().getResources().getAssets().open(name);
            String text = StreamUtil.readToString(is, "utf8");
            json = new JSONObject(text);
        } catch (Exception e) {
            json = null;
        } finally {
            if (is != null) {
                // Closing in finally releases the stream even when reading or JSON parsing throws.
                StreamUtil.closeQuietly(is);
            }
        }
        return json;
    }

    static public class PermissionInfo {

        public String key;
        public String cusDes;
        public String des;
        public String level;
        public int type;
        public int icon;
    }

    /**
     * Reads the object stored under the permission name; getString and getInt throw if a field is
     * absent. On a missing entry or field, fields already read stay set and icon falls back to the
     * safety drawable. A null json returns an empty info whose icon is 0.
     */
    public static PermissionInfo parsePermission(JSONObject json, String permisson) {
        PermissionInfo info = new PermissionInfo();

        if (json == null)
            return info;
        try {

            JSONObject jsonObj = json.getJSONObject(permisson);
            info.key = jsonObj.getString("key");
            info.cusDes = jsonObj.getString("cus_des");
            info.des = jsonObj.getString("des");
            info.level = jsonObj.getString("level");
            info.type = jsonObj.getInt("type");
            info.icon =
                    getPermissionIcon(info);
        } catch (Exception e) {
            info.icon = R.drawable.icon_sensitive_permissions_safety;
        }
        return info;
    }

    public static int getPermissionIcon(PermissionInfo info) {
        int result;
        if (info == null)
            return R.drawable.icon_sensitive_permissions_safety;
        // Types 1 to 4 map to battery, critical, harassment and privacy icons; any other value,
        // including an unset 0, gets the safety icon.
        switch (info.type) {
            case 1:
                result = R.drawable.icon_sensitive_permissions_battery;
                break;
            case 2:
                result = R.drawable.icon_sensitive_permissions_critical;
                break;
            case 3:
                result = R.drawable.icon_sensitive_permissions_harassment;
                break;
            case 4:
                result = R.drawable.icon_sensitive_permissions_privacy;
                break;
            default:
                result = R.drawable.icon_sensitive_permissions_safety;
                break;
        }
        return result;

    }
}
