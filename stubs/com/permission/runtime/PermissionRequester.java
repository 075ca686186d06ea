// Stand-in for the runtime-permission library (com.permission.runtime), not served by any registry:
// asks Android for the permissions (runtime dialog, or the system settings page for overlay /
// write-settings) through a headless fragment, and reports the answer to the callback.
package com.permission.runtime;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    public static final Holder Companion = new Holder();

    /** Kotlin-style companion: {@code PermissionRequester.Companion.with(ctx)}. */
    public static final class Holder {
        public Builder with(Context context) {
            return new Builder(context);
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<String> permissions = new ArrayList<>();
        private int rationaleRes;

        Builder(Context context) {
            this.context = context;
        }

        public Builder permission(String permission) {
            permissions.add(permission);
            return this;
        }

        public Builder permission(String permission, int rationaleRes) {
            this.rationaleRes = rationaleRes;
            return permission(permission);
        }

        public void request(PermissionCallback callback) {
            String[] perms = permissions.toArray(new String[0]);
            if (PermissionChecker.isGranted(context, perms)) {
                callback.onGranted();
                return;
            }
            if (rationaleRes != 0) {
                Toast.makeText(context, rationaleRes, Toast.LENGTH_LONG).show();
            }
            Intent settings = settingsIntent(context, perms);
            if (!(context instanceof Activity)) {
                // No activity to receive an answer: open the system page for a special permission,
                // and report what is held now.
                if (settings != null) {
                    settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settings);
                }
                callback.onDenied();
                return;
            }
            FragmentManager fm = ((Activity) context).getFragmentManager();
            RequestFragment f = new RequestFragment();
            f.permissions = perms;
            f.settings = settings;
            f.callback = callback;
            fm.beginTransaction().add(f, "permission_request_" + System.nanoTime()).commitAllowingStateLoss();
        }
    }

    static Intent settingsIntent(Context context, String[] perms) {
        for (String p : perms) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(p)) {
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
            }
            if (Manifest.permission.WRITE_SETTINGS.equals(p)) {
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
            }
        }
        return null;
    }

    public static class RequestFragment extends Fragment {
        private static final int RC = 0x5e7;
        String[] permissions;
        Intent settings;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                done();
                return;
            }
            if (settings != null) {
                startActivityForResult(settings, RC);
            } else {
                requestPermissions(permissions, RC);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == RC) report();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            if (requestCode == RC) report();
        }

        private void report() {
            PermissionCallback cb = callback;
            boolean granted = PermissionChecker.isGranted(getActivity(), permissions);
            done();
            if (granted) cb.onGranted();
            else cb.onDenied();
        }

        private void done() {
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
