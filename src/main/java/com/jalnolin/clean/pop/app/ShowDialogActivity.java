package com.jalnolin.clean.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.TaskProgressDialog;
import com.jalnolin.clean.util.FileTypeUtil;

import controlfile.BaseTask;

import java.io.File;

/**
 * A see-through screen that shows one dialog over whatever is in front and closes with it:
 * the progress of a running task ("task_id", "task_title"), the notice that a task needs the
 * user to sign in again ("needAuth", "task_id"), or a message ("title", "message") with an
 * "open" button for the file given as data ("openfileOrFolder", "pathIsDir").
 */
public class ShowDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		final BaseTask task = BaseTask.findTask(intent.getLongExtra("task_id", -1L));
		DialogInterface.OnDismissListener finishOnDismiss = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		};
		if (intent.getBooleanExtra("needAuth", false)) {
			BaseDialog dialog = new BaseDialog.AppDialogBuilder(this)
					.setTitle(R.string.sign_in_required_title)
					.setMessage(R.string.sign_in_required_message)
					.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							d.dismiss();
						}
					})
					.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (task != null) {
						task.cancel();
					}
					finish();
				}
			});
			dialog.show();
			return;
		}
		if (task != null) {
			String title = intent.getStringExtra("task_title");
			TaskProgressDialog dialog = new TaskProgressDialog(this, title == null ? "" : title, task);
			dialog.setOnDismissListener(finishOnDismiss);
			dialog.show();
			return;
		}
		final Uri data = intent.getData();
		BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(this)
				.setTitle(String.valueOf(intent.getStringExtra("title")))
				.setMessage(String.valueOf(intent.getStringExtra("message")));
		if (data != null && intent.getBooleanExtra("openfileOrFolder", false)) {
			final boolean isDir = intent.getBooleanExtra("pathIsDir", false);
			builder.setPositiveButton(R.string.action_open, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					open(data.getPath(), isDir);
					d.dismiss();
				}
			});
			builder.setNegativeButton(R.string.confirm_cancel, null);
		} else {
			builder.setPositiveButton(R.string.confirm_ok, null);
		}
		BaseDialog dialog = builder.create();
		dialog.setOnDismissListener(finishOnDismiss);
		dialog.show();
	}

	/** Opens the file with an app for its type, or the folder on the main screen. */
	private void open(String path, boolean isDir) {
		if (path == null) {
			return;
		}
		Intent view = new Intent(Intent.ACTION_VIEW);
		if (isDir) {
			view.setClassName(getPackageName(), "com.jalnolin.clean.pop.view.FileExplorerActivity");
			view.setData(Uri.fromFile(new File(path)));
		} else {
			view.setDataAndType(Uri.fromFile(new File(path)), FileTypeUtil.getMimeType(path));
		}
		view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(view);
		} catch (Exception e) {
			// no app can open it
		}
	}
}
