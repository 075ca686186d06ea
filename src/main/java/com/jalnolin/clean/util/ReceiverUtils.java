package com.jalnolin.clean.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.permission.runtime.PermissionChecker;

/**
 * Whether background broadcasts may start work: not before the user has granted the storage
 * permission. A blocked broadcast is remembered, which later counts as the permission having been
 * asked for.
 */
public class ReceiverUtils {
    private static final String PREFS = "receiver_state";
    private static final String KEY_BLOCKED = "blocked_";
    private static final String KEY_ANY = "blocked_any";

    public static boolean isBlocked() {
        Context app = FileExplorerApplication.getInstance();
        return app == null || !PermissionChecker.hasStoragePermission(app);
    }

    public static void recordBlocked(Context context, String receiverKey) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        p.edit().putInt(KEY_BLOCKED + receiverKey, p.getInt(KEY_BLOCKED + receiverKey, 0) + 1)
                .putBoolean(KEY_ANY, true).apply();
    }

    /** True once a broadcast has been held back for lack of the permission. */
    public static boolean isEnabled() {
        Context app = FileExplorerApplication.getInstance();
        return app != null && app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ANY, false);
    }
}
