// Stand-in for the runtime-permission library (com.permission.runtime), not served by any registry:
// asks Android whether the permissions are held.
package com.permission.runtime;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class PermissionChecker {
    /** The permissions the app cannot work without: storage. */
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermissions(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean hasStoragePermission(Context context) {
        return isGranted(context, STORAGE);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
    }

    public static boolean isGranted(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String p : permissions) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(p)) {
                if (!canDrawOverlays(context)) return false;
            } else if (Manifest.permission.WRITE_SETTINGS.equals(p)) {
                if (!canWriteSettings(context)) return false;
            } else if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
