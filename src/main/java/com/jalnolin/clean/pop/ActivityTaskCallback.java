/*
 * Answers pause states raised by a running file task. dispatch posts a Runnable through
 * StringUtils.post that branches on state.type. Depending on the type it either decides at once or
 * shows a dialog, then writes the choice into the state's status and flags. Most branches return
 * the same state object with task.sendMessage(5, ...), either directly or from a dialog callback.
 * Name conflicts get one of two dialogs from createConflictDialog. The context field feeds every
 * string, dialog and system service, so it must be set before dispatch runs.
 */
package com.jalnolin.clean.pop;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalnolin.clean.pop.app.ShowDialogActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.PasswordPromptDialog;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.manager.fs.impl.adb.AdbInstaller;
import com.manager.fs.impl.local.SdCardPermission;

import controlfile.BaseTask;
import controlfile.CopyTask;
import controlfile.OverwriteConflictDialog;
import controlfile.OverwriteOptionDialog;
import controlfile.RecycleFailedDialog;
import controlfile.TaskError;
import controlfile.TaskExtensions;

import java.text.MessageFormat;

/**
 * A task callback for activity to deal with dialog before task going on.
 */
public class ActivityTaskCallback implements TaskExtensions {
	/**
	 * Used for every string, dialog and system service below; setContext can swap it after
	 * construction.
	 */
	private Context context;
	/**
	 * Set only by the two-argument constructor, so it stays null with the one-argument one; type 9
	 * passes it to requestAccess and stores it in savedPath.
	 */
	private String path;

	public ActivityTaskCallback(Context context) {
		this.setContext(context);
	}
	public ActivityTaskCallback(Context context, String path) {
		this.context = context;
		this.path = path;
	}
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void dispatch(final BaseTask task, final TaskState state) {
		StringUtils.post(new Runnable() {
			public void run() {
                if (state.type == 1) {
					final ExtensionFlag flag = (ExtensionFlag) state;
					// createConflictDialog dereferences source storage and target, so these are
					// rejected first with status 3 and error 10000; the file name formatted into
					// the message is empty.
					if (flag.source == null || flag.source.getStorage() == null || flag.target == null) {
						flag.status = 3;
						task.setError(10000, new TaskError.ErrorDetail(MessageFormat.format(context.getString(R.string.failed_to_copy), ""), null));
						task.sendMessage(5, new Object[] { flag });
						return;
					}

					// Source and target must both be remote or both be local
					if (flag.source.getStorage().isRemote() ^ flag.target.getStorage().isRemote()) {
						// A local/remote mix is refused without a prompt, using error 16.
						flag.status = 3;
						task.setError(16, new TaskError.ErrorDetail((String) context.getText(R.string.operation_fail_file_exist), null));
						task.sendMessage(5, new Object[] { flag });
						return;
					}

	                // The dialog is built first and then given a title and message by mode; only
	                // the file name of flag.path is shown, never the full path.
	                final BaseDialog dialog = createConflictDialog(task, flag);
	                String path = PathUtils.getFileName(flag.path);
	                if(flag.resume) {
	                	dialog.setTitle(context.getString(R.string.overwrite_resume_title));
	                	dialog.setMessage(context.getString(R.string.overwrite_resume_msg) + "\n" + path);
	                } else {
		                dialog.setTitle(context.getString(R.string.message_overwrite));
						dialog.setMessage(context.getString(R.string.msg_filename_conflict) + ", " +
								context.getString(R.string.dialog_file_overwrite) + "\n" +
			    				PathUtils.toDisplayPath(path));
				}
					dialog.show();

				} else if (state.type == 3) {
					// Type 3 is answered without a prompt, the same way as the final else branch.
					TaskState f = state;
					f.status = 3;
					f.checked = true;
					task.sendMessage(5, new Object[] { f });
					
				} else if (state.type == 4) {
					// Type 4 needs no prompt
				} else if (state.type == 5) {
					    // Type 5 returns nothing to the task here. It schedules ShowDialogActivity
					    // about 500 ms later with needAuth and the task id. FLAG_ACTIVITY_NEW_TASK
					    // lets the activity start from a context that is not an activity.
					    Intent intent = new Intent(context, com.jalnolin.clean.pop.app.ShowDialogActivity.class);
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    intent.putExtra("needAuth",true);
					    intent.putExtra("task_id", task.getId());
					    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					    // Request code 0 with FLAG_UPDATE_CURRENT means a second pending type 5
					    // reuses this PendingIntent and replaces its extras.
					    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					    alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pendingIntent);
				} else if (state.type == 6) {
					final RecycleExtension recycle = (RecycleExtension) state;

					RecycleFailedDialog dialog = new RecycleFailedDialog(context, recycle.sourceFile, new RecycleFailedDialog.RecycleDecisionListener() {
						@Override
						public void onResult(int action, boolean checked) {
							// The dialog's action value is stored as the status unchanged, with no
							// remapping.
							recycle.status = action;
							recycle.checked = checked;
							task.sendMessage(5, new Object[] { state });
						}
					});
					dialog.show();
				} else if (state.type == 7) {
					final EncryptExtension encrypt = (EncryptExtension) state;
					PasswordPromptDialog dialog = new PasswordPromptDialog(context, true) {
						
						@Override
						protected void onConfirm() {
							// Statistics are tracked only when the context is a
							// FileExplorerActivity and its current path matches; the task reply
							// below happens either way.
							if (mContext instanceof FileExplorerActivity) {
								FileExplorerActivity activity = (FileExplorerActivity) mContext;
								if (PathUtils.isSdPath(activity.getCurrentPath())) {
									StatisticsManager.getInstance().track("encrypt_lb", "sd_encrypt");
								}
								if (PathUtils.isLpPath(activity.getCurrentPath())) {
									ClickTracker.track(mContext);
								}
							}
							// The password, file-name option and email are copied into the shared
							// state before it goes back to the task.
							encrypt.password = getPassword();
							encrypt.encryptFilename = this.isEncryptFilename();
							encrypt.emailAddress = this.getEmailAddress();
							task.sendMessage(5, new Object[] { state });
							this.dismiss();
						}
						
						@Override
						protected void onCancelled() {
							// Cancelling is reported through a null password; status is left
							// untouched.
							encrypt.password = null;
							task.sendMessage(5, new Object[] { state });
							this.dismiss();
						}
					};
					
					dialog.show();
				} else if (state.type == 8) {
					final DecryptExtension decrypt = (DecryptExtension) state;
					PasswordPromptDialog dialog = new PasswordPromptDialog(context, false) {
						
						@Override
						protected void onConfirm() {
							if (mContext instanceof FileExplorerActivity) {
								FileExplorerActivity activity = (FileExplorerActivity) mContext;
								if (PathUtils.isSdPath(activity.getCurrentPath())) {
									StatisticsManager.getInstance().track("encrypt_lb", "sd_decrypt");
								}
								if (PathUtils.isLpPath(activity.getCurrentPath())) {
									StatisticsManager.getInstance().track("encrypt_lb", "lp_decrypt");
								}
							}
							// Mirrors the encrypt branch, but sends the
							// re-encrypt-without-password option instead of file-name and email
							// options.
							decrypt.password = getPassword();
							decrypt.againEncryptNoPassword = this.isAgainEncryptNoPassword();
							task.sendMessage(5, new Object[] { state });
							this.dismiss();
						}
						
						@Override
						protected void onCancelled() {
							decrypt.password = null;
							task.sendMessage(5, new Object[] { state });
							this.dismiss();
						}
					};
					dialog.show();
				} else if (state.type == 9) {
					final NetdiskExtension netdisk = (NetdiskExtension) state;
					// Access is requested for the field path, not netdisk.path; netdisk.path and
					// displayName only go into the SdCardPermission factory.
					SdCardPermission perm = SdCardPermission.create(context, netdisk.displayName, netdisk.path);
					perm.requestAccess(path, new SdCardPermission.PermissionCallback() {
						@Override
						public void onUriGranted(Uri uri, boolean changed) {
							// A null uri means denial, status 3; otherwise status 4 and the uri is
							// stored for the task.
							if (uri == null) {
								netdisk.status = 3;
							} else {
								netdisk.status = 4;
								netdisk.uri = uri;
							}

							netdisk.savedPath = path;
							netdisk.granted = changed;
							task.sendMessage(5, new Object[] { netdisk });
						}

						@Override
						public void onGranted(boolean changed) {
							// This callback always reports status 3 and then posts a toast about
							// the failed authorization.
							netdisk.status = 3;
							netdisk.granted = changed;
							netdisk.savedPath = path;
							task.sendMessage(5, new Object[] { netdisk });

							StringUtils.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(R.string.netdisk_auth_failed);
								}
							});
						}
					});
				} else if (state.type == 10) {
					final AdbExtension adb = (AdbExtension) state;
					String message = context.getString(R.string.adb_install_failed_description,
							adb.appName, PathUtils.formatSize(adb.size));
					// The install runs inside this posted Runnable before any dialog appears; a
					// non-null result is its error text, added on a new line.
					String errMsg = AdbInstaller.install(context, adb.installPath);
					if (errMsg != null) {
						message += "\n" + errMsg;
					}

					BaseDialog.AppDialogBuilder dialog = new BaseDialog.AppDialogBuilder(context);
					dialog.setTitle(R.string.apk_notify_in_fail);
					dialog.setMessage(message);
					// The dialog cannot be cancelled, so the task is always answered through one
					// of the two buttons: skip gives status 2, cancel gives status 3.
					dialog.setCancelable(false);
					dialog.setPositiveButton(context.getString(R.string.confirm_skip),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									state.status = 2;
									task.sendMessage(5, new Object[] { state });
									dialog.dismiss();
								}
							});

					dialog.setNegativeButton(context.getString(R.string.confirm_cancel),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							state.status = 3;
							task.sendMessage(5, new Object[] { state });
							dialog.dismiss();
						}
					});
					dialog.setCancelable(false);
					dialog.show();
				} else {
					// Any unlisted type is aborted with status 3 and checked set, so the task is
					// never left waiting.
					TaskState f = state;
					f.status = 3;
					f.checked = true;
					task.sendMessage(5, new Object[]{f});
				}
			}
		});
	}


	/**
	 * Picks the detailed dialog when the source is local and the target is either not a special
	 * path or is locked. Example: a local file copied onto an ordinary local path gets
	 * OverwriteConflictDialog; a remote source always gets the simple OverwriteOptionDialog.
	 */
	private BaseDialog createConflictDialog(final BaseTask task, final ExtensionFlag flag) {
		BaseDialog dialog = null;

		// 只有在本地文件冲突时才使用详细冲突界面，远程文件冲突使用简单对话框
		if(!flag.source.getStorage().isRemote() && (!PathUtils.isSpecialPath(flag.target.getPath()) || PathUtils.isLocked(flag.target.getPath()))) {
			// Tasks other than CopyTask always show the resume button; a CopyTask shows it only if
			// isResumable returns true.
			boolean shouldShowResumeButton = task instanceof CopyTask ? ((CopyTask) task).isResumable() : true;
			OverwriteConflictDialog od = new OverwriteConflictDialog(context, flag.source, flag.target,
					new OverwriteConflictDialog.OverwriteChoiceListener() {

						@Override
						public void onResult(int action, boolean remember) {
							// Actions map to statuses: overwrite 1, resume 4, skip 2, none 3,
							// anything else 5.
							if (action == OverwriteConflictDialog.ACTION_OVERWRITE) {
								flag.status = 1;
							} else if (action == OverwriteConflictDialog.ACTION_RESUME) {
								flag.status = 4;
							} else if (action == OverwriteConflictDialog.ACTION_SKIP) {
								flag.status = 2;
							} else if (action == OverwriteConflictDialog.ACTION_NONE) {
								flag.status = 3;
							} else {
								flag.status = 5;
							}

							// The remember choice goes back in checked together with the status.
							flag.checked = remember;
							task.sendMessage(5, new Object[] { flag });

						}
					}, true, shouldShowResumeButton, flag.resume);
			od.setCancelable(true);
			dialog = od;
		} else {
			dialog = new OverwriteOptionDialog(context, new OverwriteOptionDialog.OverwriteListener() {
				@Override
				public void onResult(boolean overwrite, boolean remember) {
					// The simple dialog gives only overwrite (status 1) or skip (status 2), with
					// no resume or abort option.
					if (overwrite) {
						flag.status = 1;
					} else {
						flag.status = 2;
					}

					flag.checked = remember;
					task.sendMessage(5, new Object[] { flag });
				}
			}, true);
		}

		return dialog;
	}
}
