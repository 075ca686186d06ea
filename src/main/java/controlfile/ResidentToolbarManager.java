/*
 * Singleton holding the resident toolbar setting and driving the notification scenes.
 * syncFromPrefs copies the older default-preferences flag into ResidentToolbarSettings once.
 * setEnabled stores a choice and applies it, and applySceneState maps the enabled flag and update
 * mode onto SdcardNotificationManager calls.
 */
package controlfile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.FileExplorerApplication;

public class ResidentToolbarManager {
    private static volatile ResidentToolbarManager instance;

    private ResidentToolbarManager() {
    }

    /**
     * Double-checked locking; volatile on instance makes the constructed object visible to threads
     * that skip the lock.
     */
    public static ResidentToolbarManager getInstance() {
        if (instance == null) {
            synchronized (ResidentToolbarManager.class) {
                if (instance == null) {
                    instance = new ResidentToolbarManager();
                }
            }
        }
        return instance;
    }

    public void syncFromPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        if (prefs.contains("show_sdcard_notification")) {
            // The copy runs only while the new key is unset, so a value already stored there is
            // never overwritten. An enabled old flag also marks the toolbar as clicked.
            if (!AdUnlockStore.getInstance().contains("key_resident_toolbar_enabled")) {
                boolean enabled = prefs.getBoolean("show_sdcard_notification", false);
                if (enabled) {
                    ResidentToolbarSettings.markClicked();
                }
                ResidentToolbarSettings.setEnabled(enabled);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        // Each explicit change marks the toolbar clicked before storing the flag, then applies it
        // with update false, that is, show or settings-changed.
        ResidentToolbarSettings.markClicked();
        ResidentToolbarSettings.setEnabled(enabled);
        applySceneState(enabled, false);
    }

    /**
     * When update is true, enabled picks refresh or dismiss. Otherwise enabled picks show or
     * settings-changed.
     */
    public void applySceneState(boolean enabled, boolean update) {
        if (update) {
            if (enabled) {
                SdcardNotificationManager.getInstance().onRefresh();
            } else {
                SdcardNotificationManager.getInstance().onDismiss();
            }
        } else if (enabled) {
            SdcardNotificationManager.getInstance().onShow();
        } else {
            SdcardNotificationManager.getInstance().onSettingsChanged();
        }
    }

    public void showToolbar() {
        new ResidentToolbarNotification(FileExplorerApplication.getInstance()).show();
    }
}
