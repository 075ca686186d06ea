/*
 * Builds intents that reopen a target screen with a shortcut type, and asks the launcher to pin a
 * shortcut for such an intent.
 */
package com.jalnolin.clean.pop.app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Home-screen shortcuts into the app.
 */
public class ShortcutHelper {
    /** Action of the intents the shortcuts start; the main screen reads EXTRA_TYPE from them. */
    public static final String SHORTCUT_ACTION = "com.jalnolin.clean.pop.action.SHORTCUT";
    public static final String EXTRA_TYPE = "shortcut_type";
    public static final int DISK_ANALYSIS = 1;

    /**
     * The type is stored under EXTRA_TYPE. installShortcut reads it back from the intent to form
     * the shortcut id.
     */
    public static Intent createShortcutIntent(Context context, Class<?> target, int type) {
        Intent intent = new Intent(context, target);
        intent.setAction(SHORTCUT_ACTION);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    /** Asks the launcher to pin the shortcut; false when it cannot. */
    public static boolean installShortcut(Context context, Intent intent, String label,
                                          Intent.ShortcutIconResource icon) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        // The icon's resource name is turned into an id at run time, because getIdentifier is
        // given the full name with a null type and package.
        int iconId = context.getResources().getIdentifier(icon.resourceName, null, null);
        // The id comes from the type, so DISK_ANALYSIS gives "shortcut_1" and an intent without
        // the extra gives "shortcut_0". Pinning the same type twice reuses one id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context,
                "shortcut_" + intent.getIntExtra(EXTRA_TYPE, 0))
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, iconId))
                .setIntent(intent)
                .build();
        // No callback intent is passed, so the app learns nothing about whether the user accepted.
        // The return value only says whether the request was sent.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
