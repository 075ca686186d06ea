/*
 * Runs after an app is uninstalled and offers to clean up its leftover folders. It takes the
 * package and app names from intent extras, asks RemnantAnalyzer for the folders and drops that
 * package's record, then shows them in an AppRemnantDialog. One static dialog is shared across
 * instances: the first instance creates and owns it, and later ones add their group to it and
 * finish at once. shouldFinish starts true, is cleared only when the monitor is not suppressed,
 * and is set again by handleIntent on any missing setting or extra; onResume finishes the activity
 * while it is set.
 */
package com.jalnolin.clean.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.analysis.RemnantAnalyzer;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.AppRemnantDialog;
import com.jalnolin.clean.util.Logger;

import controlfile.AssociationManager.RemnantFolder;

import java.util.ArrayList;

public class UninstallMonitorActivity extends BaseActivity {

	private StatisticsManager statistics = null;

	/** True when this instance created the shared dialog and so closes it on destroy. */
	private boolean ownsDialog = false;

	/**
	 * Shared by every instance; the dismiss listener clears it, so the next uninstall creates a
	 * new dialog.
	 */
	static AppRemnantDialog remnantDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		statistics = StatisticsManager.getInstance();
		statistics.trackEvent("act4", "uninstall");

		// When suppressed, shouldFinish stays true and onResume closes the activity without
		// showing anything.
		if (!AppFlags.suppressUninstallMonitor) {
			shouldFinish = false;
			Intent intent = getIntent();
			handleIntent(intent);
		}
		FileExplorerActivity.setExternalLaunch(true);
	}

	boolean shouldFinish = true;

	private void handleIntent(Intent intent) {
		UserSettings settings = UserSettings.getInstance();

		if (!settings.isUninstallMonitorEnabled()) {
			shouldFinish = true;
			return;
		}

		if (intent == null) {
			shouldFinish = true;
			return;
		}

		String packageName = intent.getStringExtra("packageName");
		String appName = intent.getStringExtra("appName");

		if (packageName != null && appName != null) {
			loadRemnants(packageName, appName);
		} else {
			shouldFinish = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (shouldFinish) {
			finish();
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static void launch(Context context, String packageName,
			String appName) {
		Intent intent = new Intent(context, UninstallMonitorActivity.class);
		// NEW_TASK lets a non-Activity context start this activity; EXCLUDE_FROM_RECENTS keeps it
		// out of the recent apps list.
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("packageName", packageName);
		intent.putExtra("appName", appName);

		context.startActivity(intent);
	}

	private void loadRemnants(String packageName, String appName) {
		ArrayList<RemnantFolder> folders = RemnantAnalyzer.getInstance()
				.getRemnantFolders(packageName);

		// The record is dropped before the empty check, so a package with no folders is still
		// cleared.
		RemnantAnalyzer.getInstance().removeRemnantRecord(packageName);

		if (folders == null || folders.isEmpty()) {
			Logger.log("uninstallApp", "no remnant folders!");
			finish();
			return;
		}

		showRemnantDialog(packageName, appName, folders);
	}

	private void showRemnantDialog(String packageName, String appName,
			ArrayList<RemnantFolder> folders) {

		// The first caller creates and owns the dialog. Later callers merge their group into the
		// open dialog and finish, leaving it to the owner.
		if (remnantDialog == null) {
			ownsDialog = true;
			remnantDialog = new AppRemnantDialog(this, appName, packageName,
					folders, new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							remnantDialog = null;
						}
					});
		} else {
			remnantDialog.addGroup(appName, packageName, folders);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the owning instance dismisses the dialog, so a later instance finishing early
		// leaves it open.
		if (ownsDialog && remnantDialog != null && remnantDialog.dialog != null) {
			if (remnantDialog.dialog.isShowing()) {
				remnantDialog.dialog.dismiss();
			}
		}
		super.onDestroy();
	}
}
