/*
 * Reads and writes the resident toolbar's enabled and clicked flags in AdUnlockStore; enabled
 * reads false until stored, and clicked is only ever set to true.
 */
package controlfile;

import com.jalnolin.clean.pop.AdUnlockStore;

public class ResidentToolbarSettings {
    public static void markClicked() {
        AdUnlockStore.getInstance().putBoolean("key_resident_toolbar_clicked", true);
    }

    public static boolean isEnabled() {
        return AdUnlockStore.getInstance().getBoolean("key_resident_toolbar_enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        AdUnlockStore.getInstance().putBoolean("key_resident_toolbar_enabled", enabled);
    }
}
