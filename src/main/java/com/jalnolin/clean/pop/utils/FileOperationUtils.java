package com.jalnolin.clean.pop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.TaskProgressDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.EntryWrapper;
import com.manager.fs.FileEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileExistException;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.SizeFormatter;

import controlfile.BaseTask;
import controlfile.CopyTask;
import controlfile.DeleteTask;
import controlfile.FileTransferTask;
import controlfile.MoveTask;
import controlfile.SceneHost;
import controlfile.TaskStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry points of the file operations: confirm and delete, copy, move, paste, rename.
 */
public class FileOperationUtils {

	/** Told with the entries once the user confirmed. */
	public interface ConfirmCallback {
		void onConfirmed(List<CommonFileEntry> files);
	}

	// ---- delete ----

	/**
	 * Asks whether to delete the entries; when the user agrees they are deleted (the listener hears
	 * the task) and the callback runs. An empty selection only shows a toast.
	 */
	public static void confirmDelete(SceneHost host, List<CommonFileEntry> files, TaskStatusListener listener, ConfirmCallback callback) {
		confirmDeleteWithMessage(host, files, null, listener, callback);
	}

	/** The same, with an extra warning line under the question (null for none). */
	public static void confirmDeleteWithMessage(final SceneHost host, final List<CommonFileEntry> files, String warning,
			final TaskStatusListener listener, final ConfirmCallback callback) {
		Activity activity = host.getActivity();
		if (files.isEmpty()) {
			ToastUtils.show(activity, R.string.grid_item_not_selected, Toast.LENGTH_SHORT);
			return;
		}
		String message = files.size() == 1
				? activity.getString(R.string.delete_confirm_one, files.get(0).getName())
				: activity.getString(R.string.delete_confirm_many, files.size());
		if (warning != null) {
			message = message + "\n" + warning;
		}
		new BaseDialog.AppDialogBuilder(activity)
				.setTitle(R.string.action_delete)
				.setMessage(message)
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteFiles(host, files, true, false, listener, false, false, false);
						if (callback != null) {
							callback.onConfirmed(files);
						}
					}
				})
				.setNegativeButton(R.string.confirm_cancel, null)
				.show();
	}

	/**
	 * Deletes the entries in the background (into the recycle bin when recycle is set), with a
	 * progress dialog when showProgress is set and the host has an activity. keepMedia leaves
	 * pictures, videos and music in place and deletes only the other files.
	 */
	public static DeleteTask deleteFiles(SceneHost host, List<CommonFileEntry> files, boolean showProgress, boolean recycle,
			TaskStatusListener listener, boolean showNotification, boolean keepMedia, boolean global) {
		List<CommonFileEntry> targets = keepMedia ? nonMediaFiles(files) : files;
		DeleteTask task = new DeleteTask(FileSystemManager.getInstance(), targets, showProgress, recycle);
		return run(host == null ? null : host.getActivity(), task, R.string.progress_deleting, listener, showProgress,
				showNotification, global);
	}

	private static List<CommonFileEntry> nonMediaFiles(List<CommonFileEntry> files) {
		List<CommonFileEntry> out = new ArrayList<CommonFileEntry>();
		for (CommonFileEntry e : files) {
			collectNonMedia(new File(e.getPath()), out);
		}
		return out;
	}

	private static void collectNonMedia(File f, List<CommonFileEntry> out) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					collectNonMedia(c, out);
				}
			}
			return;
		}
		int category = FileTypeUtil.getFileCategory(f.getPath());
		if (!FileTypeUtil.isImage(category) && !FileTypeUtil.isVideo(category) && !FileTypeUtil.isAudio(category)) {
			out.add(new LocalFileEntry(f));
		}
	}

	// ---- copy, move, paste ----

	/**
	 * Copies the entries into the target folder with a progress dialog (when showDialog is set);
	 * the listener hears the task's status.
	 */
	public static CopyTask copyFiles(Activity activity, List<CommonFileEntry> files, EntryWrapper target, boolean showDialog,
			boolean showNotification, TaskStatusListener listener, boolean global) {
		CopyTask task = new CopyTask(FileSystemManager.getInstance(activity), files, target);
		return run(activity, task, R.string.progress_copying, listener, showDialog, showNotification, global);
	}

	/** Copies (or moves) the entries into destDir with a progress dialog. */
	public static CopyTask paste(Activity activity, List<CommonFileEntry> files, CommonFileEntry destDir, boolean move) {
		return pasteFiles(activity, files, destDir, true, move);
	}

	public static CopyTask pasteFiles(Activity activity, List<CommonFileEntry> files, CommonFileEntry destDir, boolean showNotification, boolean move) {
		FileSystemManager fs = FileSystemManager.getInstance(activity);
		CopyTask task = move ? new MoveTask(fs, files, destDir) : new CopyTask(fs, files, destDir);
		return run(activity, task, move ? R.string.progress_moving : R.string.progress_copying, refreshWhenDone(activity), true, showNotification, false);
	}

	/** Lists the main screen's page (and the analysis lists) again once the task has ended (status 4 or 5). */
	public static TaskStatusListener refreshWhenDone(final Activity activity) {
		return new TaskStatusListener() {
			@Override
			public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
				if (activity != null && (newStatus == 4 || newStatus == 5)) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							com.manager.fs.impl.local.LocalFileOps.refresh(activity);
							controlfile.ScanManager.getInstance().notifyRefresh();
						}
					});
				}
			}
		};
	}

	/**
	 * Starts copying files into destDir as an auto-backup task of backupType (1 pictures, 2 videos,
	 * 3 music, 4 folders), on its own thread when async.
	 */
	public static FileTransferTask startTransfer(Context context, List<CommonFileEntry> files, CommonFileEntry destDir,
			boolean async, final int backupType) {
		FileTransferTask task = new FileTransferTask(FileSystemManager.getInstance(context), files, destDir, backupType);
		// The backup state the pages and WifiStateReceiver read: 10 scanning, 12 running, 13 done,
		// 14 stopped (the task sets 10 and 14 itself).
		task.addStatusListener(new TaskStatusListener() {
			@Override
			public void onTaskStatusChange(BaseTask t, int oldStatus, int newStatus) {
				int state = newStatus >= 10 && newStatus <= 14 ? newStatus
						: newStatus == 2 ? 12 : newStatus == 4 ? 13 : newStatus == 5 ? 14 : -1;
				if (state == -1) {
					return;
				}
				controlfile.AutoBackupManager.getInstance().setState(backupType, state);
				controlfile.BackupListener listener = controlfile.AutoBackupManager.getInstance().getListener(backupType);
				if (listener != null) {
					listener.onProgress(backupType, newStatus, state);
					if (newStatus == 4 || newStatus == 5) {
						listener.onFinished(newStatus == 4);
					}
				}
			}
		});
		task.execute(async);
		return task;
	}

	private static <T extends BaseTask> T run(Activity activity, T task, int titleId, TaskStatusListener listener, boolean showDialog,
			boolean showNotification, boolean global) {
		if (listener != null) {
			task.addStatusListener(listener);
		}
		if (showDialog && activity != null) {
			new TaskProgressDialog(activity, activity.getString(titleId), task, showNotification, false, global).show();
		}
		task.start();
		return task;
	}

	// ---- rename ----

	/**
	 * Gives an entry a new name in targetDir (a rename when it stays on the same storage, else a
	 * copy and delete). Throws FileExistException when the name is taken and overwrite is not
	 * set; false when it could not be done.
	 */
	public static boolean transfer(Activity activity, CommonFileEntry entry, String newName, String targetDir, boolean overwrite,
			boolean shell) {
		if (newName == null || newName.length() == 0) {
			return false;
		}
		if (com.jalnolin.clean.util.PathUtils.isSmbPath(entry.getPath())) {
			// on a share: renamed through SmbFiles, in targetDir when that is on a share, else in its own folder
			String path = entry.getPath();
			String dir = com.jalnolin.clean.util.PathUtils.isSmbPath(targetDir) ? targetDir
					: path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
			return controlfile.SmbFiles.rename(path, (dir.endsWith("/") ? dir : dir + "/") + newName);
		}
		File src = new File(entry.getPath());
		File dir = targetDir != null ? new File(targetDir) : src.getParentFile();
		File dst = new File(dir, newName);
		if (dst.getAbsolutePath().equals(src.getAbsolutePath())) {
			return true;
		}
		if (!src.exists()) {
			throw new FileSystemException("not found: " + src.getPath());
		}
		// the entry it replaces is set aside, and deleted only once the new one stands in its place
		File replaced = null;
		if (dst.exists()) {
			boolean sameButCase = dst.getAbsolutePath().equalsIgnoreCase(src.getAbsolutePath());
			if (!sameButCase) {
				if (!overwrite) {
					throw new FileExistException(newName);
				}
				replaced = new File(dir, "." + newName + ".replaced");
				if (!dst.renameTo(replaced)) {
					return false;
				}
			}
		}
		boolean moved = src.renameTo(dst);
		boolean sourceLeft = false;
		if (!moved && !dst.exists()) {
			// another storage: a copy, then the source is deleted
			try {
				controlfile.FileUtils.copy(src, dst, false);
				moved = true;
				sourceLeft = !SizeFormatter.delete(src);
			} catch (java.io.IOException e) {
				SizeFormatter.delete(dst);
			}
		}
		if (replaced != null) {
			if (moved) {
				SizeFormatter.delete(replaced);
			} else {
				replaced.renameTo(dst);
			}
		}
		return moved && !sourceLeft;
	}

	/** Renames an entry to newName in its own folder (see {@link #transfer}). */
	public static boolean move(Activity activity, FileEntry entry, String newName, String targetDir, boolean overwrite,
			boolean shell) {
		return transfer(activity, entry, newName, new File(entry.getPath()).getParent(), overwrite, shell);
	}

	// ---- cloud share ----

	/** Shares a file through the cloud drive (its share link to an app the user picks). */
	public static void shareFile(Activity activity, String path, DialogInterface.OnDismissListener dismissListener) {
		new com.jalnolin.clean.ui.dialog.ShareDialog(activity, path, dismissListener).start();
	}

	/** Signs in to the cloud drive; the callback gets the result. */
	public static void loginThenShare(Activity activity, com.jalnolin.clean.ui.popup.WebLoginDialog.LoginCallback callback) {
		com.jalnolin.clean.ui.popup.WebLoginDialog dialog = new com.jalnolin.clean.ui.popup.WebLoginDialog(activity);
		dialog.setCallback(callback);
		com.jalnolin.clean.ui.popup.CloudSessionManager.getInstance().setActiveDialog(dialog);
		dialog.show();
	}

	// ---- reporting ----

	/** "name1, name2, ..." for the first five entries. */
	public static String describeFiles(List<CommonFileEntry> files) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < files.size() && i < 5; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(files.get(i).getName());
		}
		if (files.size() > 5) {
			sb.append(", ...");
		}
		return sb.toString();
	}

	/** Logs a finished operation: what, where, which files, through a shell or not, bytes, result code. */
	public static void reportFileOperation(String operation, String path, String files, boolean shell, long size, int code) {
		StatisticsManager.getInstance().logEventWithValue("file_op_" + operation,
				path + "|" + files + "|" + shell + "|" + size + "|" + code);
	}
}
