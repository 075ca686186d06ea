package com.jalnolin.clean.ui.notification;

import android.app.Activity;
import android.content.Intent;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BaseTask;
import controlfile.TaskProgress;
import controlfile.TaskStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The system notification of one running task: its title, the current item and the percent
 * done; a tap brings the app back. It goes away when the task ends (or stays as a notice that
 * can be swiped away when the task finished).
 */
public class NotificationItem {
	private static final Map<Long, NotificationItem> ITEMS = new HashMap<Long, NotificationItem>();
	private static boolean serviceBound;

	private final Activity activity;
	private final BaseTask task;
	private final TaskNotification notification;

	private final TaskProgress progressListener = new TaskProgress() {
		@Override
		public void onProgress(BaseTask t, ProgressInfo info) {
			update(info);
		}
	};

	private final TaskStatusListener statusListener = new TaskStatusListener() {
		@Override
		public void onTaskStatusChange(BaseTask t, int oldStatus, int newStatus) {
			if (newStatus == 4) {
				finish(true);
				onTaskFinished(t);
			} else if (newStatus == 5) {
				finish(false);
				onTaskCancelled(t);
			}
		}
	};

	public NotificationItem(Activity activity, CharSequence title, BaseTask task) {
		if (!serviceBound) {
			// The task service keeps the app in the foreground while task notifications are up.
			serviceBound = true;
			TaskNotification.bindToService();
		}
		this.activity = activity;
		this.task = task;
		this.notification = new TaskNotification(activity, true);
		notification.setSmallIcon(R.drawable.notification_eslogo);
		notification.setContentTitle(title);
		notification.setTicker(title);
		notification.setOngoing(true);
		Intent intent = new Intent(activity, activity.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		notification.setContentIntent(intent, true);
		synchronized (ITEMS) {
			NotificationItem old = ITEMS.put(task.getTaskId(), this);
			if (old != null && old != this) {
				old.cancel();
			}
		}
		task.addProgressListener(progressListener);
		task.addStatusListener(statusListener);
		update(task.progress);
		notification.show();
	}

	private void update(TaskProgress.ProgressInfo info) {
		String name = info.name != null ? info.name : info.currentName;
		long total = info.totalSize > 0 ? info.totalSize : info.count;
		long done = info.totalSize > 0 ? info.doneSize : info.doneCount;
		if (total > 0 && total <= Integer.MAX_VALUE) {
			notification.setMax((int) total);
			notification.setProgress((int) Math.min(done, total));
		} else if (total > 0) {
			notification.setMax(1000);
			notification.setProgress((int) (Math.min(done, total) * 1000 / total));
		}
		notification.setContentText(name == null ? "" : name);
	}

	private void finish(boolean ok) {
		task.removeProgressListener(progressListener);
		task.removeStatusListener(statusListener);
		synchronized (ITEMS) {
			if (ITEMS.get(task.getTaskId()) == this) {
				ITEMS.remove(task.getTaskId());
			}
		}
		notification.setOngoing(false);
		if (ok) {
			notification.setContentText(activity.getString(R.string.progress_success));
			notification.setAutoCancel(true);
			notification.refresh();
		} else {
			notification.cancel();
		}
	}

	/** Called when the task finished. */
	protected void onTaskFinished(BaseTask task) {
	}

	/** Called when the task failed or was cancelled. */
	protected void onTaskCancelled(BaseTask task) {
		onTaskCanceled(task);
	}

	/** The same moment as {@link #onTaskCancelled}. */
	protected void onTaskCanceled(BaseTask task) {
	}

	/** Removes the notification. */
	public void cancel() {
		task.removeProgressListener(progressListener);
		task.removeStatusListener(statusListener);
		notification.cancel();
	}

	/** Removes the notification of a task, if it has one. */
	public static void removeNotification(long taskId) {
		NotificationItem item;
		synchronized (ITEMS) {
			item = ITEMS.remove(taskId);
		}
		if (item != null) {
			item.cancel();
		}
	}
}
