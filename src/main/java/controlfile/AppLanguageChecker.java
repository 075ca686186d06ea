package controlfile;

import android.content.Context;

/**
 * Whether the privacy statement comes from the page shipped in the app's assets. The app always
 * shows its own copy (no remote page is loaded).
 */
public class AppLanguageChecker {
    public static boolean shouldUseLocalPage(Context context) {
        return true;
    }
}
