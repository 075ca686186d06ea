/*
 * Starts an external screen for each selected app: a store page to update it, or the system
 * uninstall screen to remove it.
 */
package controlfile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jalnolin.clean.pop.utils.AppInstallChecker;

import java.util.List;

/**
 * The main screen's app actions: update apps through their store page, uninstall apps through the
 * system uninstaller.
 */
public class AppHelper {
    private final Activity activity;

    public AppHelper(Activity activity) {
        this.activity = activity;
    }

    public void updateApps(Activity from, List<AppFile> apps) {
        for (AppFile app : apps) {
            try {
                // Uses the passed activity, not the stored one; a missing store app is logged and
                // the loop moves on to the next app.
                AppInstallChecker.openMarket(from, app.getPackageName(), "pname");
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void uninstallApps(List<AppFile> apps) {
        for (AppFile app : apps) {
            // Each app gets its own ACTION_DELETE intent with a package: URI, so several apps open
            // several uninstall screens.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
