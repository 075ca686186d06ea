// Stand-in for the runtime-permission library's gate activity (com.permission.runtime), not served
// by any registry: asks Android for the storage permissions when they are missing and reports the
// steps to the subclass hooks; onPermissionGranted runs once they are held (from onStart when
// already held at create).
package com.permission.runtime;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public abstract class PermissionActivity extends Activity {
    private static final int RC_STORAGE = 0x51;

    /** True when the storage permission had never been asked for before this launch. */
    protected boolean firstPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionChecker.hasStoragePermission(this)) {
            // Reported from onStart, after the subclass's onCreate has read its intent.
            grantedAtCreate = true;
            return;
        }
        firstPermissionRequest = !hasRequestedPermission();
        boolean explain = Build.VERSION.SDK_INT >= 23 && shouldExplain();
        onPermissionRequest(true, explain);
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(PermissionChecker.STORAGE, RC_STORAGE);
        }
    }

    private boolean grantedAtCreate;

    @Override
    protected void onStart() {
        super.onStart();
        if (grantedAtCreate) {
            grantedAtCreate = false;
            onPermissionGranted();
        }
    }

    private boolean shouldExplain() {
        for (String p : PermissionChecker.STORAGE) {
            if (shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_STORAGE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        boolean rationale = Build.VERSION.SDK_INT >= 23 && shouldExplain();
        onPermissionRequest(false, rationale);
        onPermissionDialogResult(granted, rationale);
        onStoragePermissionResult(granted);
        if (granted) {
            onPermissionGranted();
        } else {
            finish();
        }
    }

    /** Whether the storage permission was asked for on an earlier launch. */
    public boolean hasRequestedPermission() {
        return false;
    }

    /** Called before (before = true) and after the system permission dialog. */
    protected void onPermissionRequest(boolean before, boolean explain) {
    }

    /** The answer of the system permission dialog. */
    public void onPermissionDialogResult(boolean granted, boolean shouldShowRationale) {
    }

    /** The outcome of a storage request: true when the permissions are now held. */
    public void onStoragePermissionResult(boolean granted) {
    }

    /** Runs once the storage permissions are held. */
    protected void onPermissionGranted() {
    }
}
