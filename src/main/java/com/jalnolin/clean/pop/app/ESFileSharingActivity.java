/*
 * Handles share intents by offering either a LAN send, which hands the same intent to
 * LocalFileSharingActivity, or a PCS cloud share of a single file; with FeatureGate off it
 * forwards to the LAN path at once. For the cloud share a content URI is turned into a file path
 * by a media-data query, and paths inside the app's own data directory are refused.
 * finishOnDismiss decides whether closing the choice dialog also closes the activity; shareToPcs
 * clears it so the activity stays open until the share dialog closes.
 */
package com.jalnolin.clean.pop.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.utils.FeatureGate;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.pop.utils.MessageUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.popup.CloudSessionManager;
import com.jalnolin.clean.ui.popup.WebLoginDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.File;
import java.io.IOException;

public class ESFileSharingActivity extends BaseActivity {
	/**
	 * The choice dialog, which onDestroy dismisses if it is still showing.
	 */
	private Dialog dialog;
	/**
	 * Cleared once a share dialog takes over finishing the activity.
	 */
	private boolean finishOnDismiss = true;
	private StatisticsManager statistics = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the permission the activity finishes before showing any dialog.
		if(!isPermissionGranted()){
            finish();
            return;
        }
		if (FeatureGate.isEnabled()) {
			statistics = StatisticsManager.getInstance();
			statistics.recordEvent("act3", "es_file_sharing");
			String[] items = new String[] { getString(R.string.send_by_lan), getString(R.string.es_share_name) };
			dialog = new BaseDialog.AppDialogBuilder(this).setTitle(R.string.action_share)
					.setItems(items, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								dialog.dismiss();
								createDiskAnalysisShortcut();
							} else {
								// A multi-item send gets a refusal message and the dialog stays
								// open; an action that is neither send type does nothing.
								if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
									MessageUtils.showMessage(ESFileSharingActivity.this, getString(R.string.pcs_share_multiple_refused));
								} else if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
									Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
									if (uri == null) {
										ToastUtils.show(ESFileSharingActivity.this, R.string.operation_not_supported_message,
												Toast.LENGTH_LONG);
										finish();
										return;
									}
									String path = uri.getPath();
									// Only content URIs with the media authority or the listed
									// provider authority are queried for a file path; other
									// content authorities are refused. Non-content URIs keep
									// uri.getPath().
									if (uri.getScheme().startsWith("content")) {
										String authority = uri.getHost();
										if (authority.equals("media") || "com.fileezexplorer.fileu".equals(authority)) {
											String[] proj = { MediaStore.Images.Media.DATA };
											Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
											// A missing or empty cursor means there is no path to
											// share; the cursor is closed before refusing.
											if (cursor == null || cursor.getCount() <= 0) {
												if (cursor != null)
													cursor.close();
												ToastUtils.show(ESFileSharingActivity.this,
														R.string.operation_not_supported_message, Toast.LENGTH_LONG);
												finish();
												return;
											}
											// Only the first row's path is used.
											cursor.moveToNext();
											int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
											path = cursor.getString(column_index);
											cursor.close();
										} else {
											ToastUtils.show(ESFileSharingActivity.this,
													R.string.operation_not_supported_message, Toast.LENGTH_LONG);
											finish();
											return;
										}
									}
									// A null path skips this check and goes straight to
									// shareToPcs.
									if (path != null && isAppPrivatePath(path)) {
										ToastUtils.show(ESFileSharingActivity.this,
												R.string.operation_not_supported_message, Toast.LENGTH_LONG);
										finish();
										return;
									}
									shareToPcs(ESFileSharingActivity.this, path);
								} 
							}
						}
					}).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (finishOnDismiss) {
								finish();
							}
						}
					}).show();
			finishOnDismiss = true;
		} else {
			createDiskAnalysisShortcut();
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Canonical paths resolve symlinks and .. segments before comparing, so /d/app/x/../y counts
	 * as inside /d/app. The separator suffix keeps a sibling such as /d/appx outside. If either
	 * path cannot be resolved, it is treated as private and refused.
	 */
	private boolean isAppPrivatePath(String path) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	private void createDiskAnalysisShortcut() {
		// Forwards the unchanged share intent, with only its target class replaced, to
		// LocalFileSharingActivity and finishes.
		Intent intent = getIntent();
		intent.setClass(this, LocalFileSharingActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * When already logged in, the share dialog opens at once; otherwise login runs first, and a
	 * failed login or a null token finishes the activity. On both success paths finishOnDismiss is
	 * cleared, so the share dialog's dismiss listener does the finishing.
	 */
	public void shareToPcs(final Activity activity, final String path) {
		if (CloudSessionManager.getInstance().isLoggedIn()) {
			FileOperationUtils.shareFile(activity, path,
							new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
			finishOnDismiss = false;
		} else {
			FileOperationUtils.loginThenShare(activity, new WebLoginDialog.LoginCallback() {

				@Override
				public void onResult(boolean isSuccess, String userName, String accessToken) {
					if (isSuccess && accessToken != null) {
						FileOperationUtils.shareFile(activity, path,
										new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(DialogInterface dialog) {
												finish();
											}
										});
						finishOnDismiss = false;
					} else {
						finish();
					}
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the active login dialog so that a login started from shareToPcs can
		// complete.
		CloudSessionManager manager = CloudSessionManager.getInstance();
		WebLoginDialog dialog = manager.getActiveDialog();
		if (dialog != null)
			dialog.handleResult(requestCode, data, resultCode);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The choice dialog is dismissed only when the permission check passes and the dialog is
		// still showing.
		if(!isPermissionGranted()){
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
