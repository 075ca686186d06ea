/*
 * Caches build and install details from the package manager in static fields and checks whether
 * the installed package carries the expected signing certificate. load must run first:
 * getVersionCode, getVersionName and saveVersionIfChanged only read what it stored, and see 0 or
 * null before it. isGenuine also relies on the channel value that load stores. isAmazonDevice
 * reads only the build manufacturer and the model from DeviceInfo.
 */
package com.jalnolin.clean.pop.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.DeviceInfo;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.utils.AppInstallChecker;

public class AppInfo {
    /**
     * These defaults remain only if load throws before reaching its assignments; a key missing
     * from the metadata bundle sets the field to null instead.
     */
    public static String oem = "Market";
    public static String channel = "";

    private static int versionCode;
    private static String versionName;
    public static long firstInstallTime;

    /**
     * Every exception is swallowed, so a failure partway through leaves the fields assigned so far
     * set and the rest at their earlier values.
     */
    public static void load(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            ApplicationInfo info = packageInfo.applicationInfo;
            oem = info.metaData.getString("oem");
            channel = info.metaData.getString("channel");
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {

        }
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static boolean saveVersionIfChanged(Context context) {

        String lastVersionCode = UserSettings.getLastVersionCode(context);
        boolean changed = false;

        // A change is reported only when a version was stored before, it differs from the current
        // code, and load produced a nonzero code; e.g. stored "41" with current 42 saves "42" and
        // returns true, while a null stored value returns false and saves nothing.
        if (lastVersionCode != null && !lastVersionCode.equals(versionCode + "") && versionCode != 0) {
            changed = true;

            UserSettings.setLastVersionCode(context, versionCode + "");
        }

        return changed;
    }

    public static boolean isGenuine() {

        // Amazon devices and the Amazon channel return true without any signature check.
        if (isAmazonDevice() || channel.equals("Amazon")) {
            return true;
        }

        try {
            FileExplorerApplication app = FileExplorerApplication.getInstance();
            PackageInfo pacinfo = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            // Compare the hash of the first signing certificate with the expected one
            if (pacinfo.signatures != null && pacinfo.signatures.length != 0) {
                // The hex hash of the first certificate must equal the fixed string exactly; any
                // other value returns false.
                String md5hex = AppInstallChecker.toHashHex(pacinfo.signatures[0].toByteArray());
                return "3079a983587b13f6861dedfb6fad5502".equals(md5hex);
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {

            // If the package manager cannot find the app's own package, the build is treated as
            // genuine.
            return true;
        }

    }

    public static boolean isAmazonDevice() {
        if (Build.MANUFACTURER.equals("Amazon")) {
            // Both tests are case-sensitive; e.g. manufacturer "Amazon" with model "KFTT" passes.
            if (DeviceInfo.getModel().equals("Kindle Fire") || DeviceInfo.getModel().startsWith("KF")) {

                return true;
            }
        }
        return false;
    }


}
