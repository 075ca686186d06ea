/*
 * Schedules and runs automatic backups for four types, numbered 1 to 4 and tied to the image,
 * video, audio and folder settings in AdUnlockStore. scheduleTask posts a message carrying the
 * type's number to a dedicated HandlerThread. handleMessage reads that type's saved folders from
 * AutoBackupDbHelper and starts a transfer into a per-type folder under the user's backup
 * destination. It then records the start time and queues the next run. Transfers, states and
 * listeners sit in maps keyed by type so other threads can query progress or cancel.
 */
package controlfile;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoBackupManager implements Handler.Callback {

	private static volatile AutoBackupManager instance = null;

	/**
	 * Every map is keyed by backup type. listeners is guarded by lock, while tasks and states are
	 * each guarded by their own map.
	 */
	private final Map<Integer, BackupListener> listeners = new HashMap<>();
	private final Map<Integer, FileTransferTask> tasks = new HashMap<>();
	private final Map<Integer, Integer> states = new HashMap<>();
	private final Object lock = new Object();

	@Override
	public boolean handleMessage(Message msg) {
		Context cx = FileExplorerApplication.getInstance();
		int typeId = -1;
		// Message codes equal the type numbers. Any other code leaves typeId at -1, for which
		// getBackupPath returns null.
		switch (msg.what) {
		case 1:
			typeId = 1;
			break;
		case 2:
			typeId = 2;
			break;
		case 3:
			typeId = 3;
			break;
		case 4:
			typeId = 4;
			break;
		}
		String backupPath = getBackupPath(cx, typeId);
		startBackupTask(cx, typeId, backupPath);
		// Queues the next run of the same type two hours after this one starts.
		setLastBackupTime(typeId, System.currentTimeMillis());
		scheduleTask(typeId, false);
		// Returning false lets the Handler's own handleMessage run as well, per the
		// Handler.Callback contract.
		return false;
	}

	private Handler handler = null;

	private AutoBackupManager() {
		// Every scheduled run is handled on this one thread in message order, so runs started from
		// handleMessage never overlap their start-up work.
		HandlerThread thread = new HandlerThread("auto-back-up");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		this.handler = new Handler(thread.getLooper(), this);
	}

	public static AutoBackupManager getInstance() {
		if (instance == null) {
			synchronized (AutoBackupManager.class) {
				if (instance == null) {
					instance = new AutoBackupManager();
				}
			}
		}
		return instance;
	}

	public void registerListener(int taskId, BackupListener listener) {
		synchronized (lock) {
			listeners.put(taskId, listener);
		}
	}

	public void unregisterListener(int taskId) {
		synchronized (lock) {
			if (listeners.containsKey(taskId)) {
				listeners.remove(taskId);
			}
		}
	}

	public BackupListener getListener(int taskId) {
		synchronized (lock) {
			if (listeners.containsKey(taskId)) {
				return listeners.get(taskId);
			}
		}
		return null;
	}

	/**
	 * Returns -1 for a type that has never been given a state.
	 */
	public int getState(int taskId) {
		synchronized (states) {
			if (states.containsKey(taskId)) {
				return states.get(taskId);
			}
		}
		return -1;
	}

	/**
	 * getState answers from the in-memory map, and the same value is also written to
	 * AdUnlockStore.
	 */
	public void setState(int taskId, int state) {
		synchronized (states) {
			states.put(taskId, state);
		}
		com.jalnolin.clean.pop.AdUnlockStore.getInstance().setBackupState(taskId, state);
    }

    /**
     * Both lookups return null when no transfer was started for the type or cancelTask removed it.
     */
    public TransferProgress.ProgressInfo getTaskResult(int taskId) {
        synchronized (tasks) {
            if (tasks.containsKey(taskId)) {
                return tasks.get(taskId).getProgress();
            }
        }
        return null;
    }

    public TaskError getTaskInfo(int taskId) {
        synchronized (tasks) {
            if (tasks.containsKey(taskId)) {
                return tasks.get(taskId).getError();
            }
        }
        return null;
    }

    public void scheduleAll() {
        scheduleTask(1, false);
        scheduleTask(2, false);
        scheduleTask(3, false);
        scheduleTask(4, false);
    }

    /**
     * isTaskEnabled returns false for types outside 1 to 4, so whichType below is always a valid
     * message code. With check set, the message is posted with no delay.
     */
    public void scheduleTask(int backupType, boolean check) {
		if (!isTaskEnabled(backupType))
			return;
		long delayMillis = 0;
		long lastScheduleTime = 0;
		int whichType = -1;
		switch (backupType) {
		case 1:
			whichType = 1;
			lastScheduleTime = com.jalnolin.clean.pop.AdUnlockStore.getInstance().getLastImageBackupTime();
			// The stored time is overwritten with the current time before the delay is computed,
			// so it records when scheduling happened; handleMessage sets it to a run's start first.
			com.jalnolin.clean.pop.AdUnlockStore.getInstance().setLastImageBackupTime(System.currentTimeMillis());
			break;
		case 2:
			whichType = 2;
			lastScheduleTime = com.jalnolin.clean.pop.AdUnlockStore.getInstance().getLastVideoBackupTime();
			com.jalnolin.clean.pop.AdUnlockStore.getInstance().setLastVideoBackupTime(System.currentTimeMillis());
			break;
		case 3:
			whichType = 3;
			lastScheduleTime = com.jalnolin.clean.pop.AdUnlockStore.getInstance().getLastAudioBackupTime();
			com.jalnolin.clean.pop.AdUnlockStore.getInstance().setLastAudioBackupTime(System.currentTimeMillis());
			break;
		case 4:
			whichType = 4;
			lastScheduleTime = com.jalnolin.clean.pop.AdUnlockStore.getInstance().getLastFolderBackupTime();
			com.jalnolin.clean.pop.AdUnlockStore.getInstance().setLastFolderBackupTime(System.currentTimeMillis());
			break;
		}
		long now = System.currentTimeMillis();
		// runs of the same type are kept at least two hours apart unless forced
		if (!check) {
			// For example, a stored time 30 minutes old gives delta 1,800,000 ms and a delay of
			// 5,400,000 ms, or 90 minutes. A time over two hours old leaves the delay at zero.
			long delta = now - lastScheduleTime;
			if (delta < 7200000L)
				delayMillis = 7200000L - delta;
		}
		// Removing pending messages with this code first keeps at most one queued run per type.
		handler.removeMessages(whichType);
		handler.sendMessageDelayed(handler.obtainMessage(whichType), delayMillis);
	}

	private boolean isTaskEnabled(int taskType) {
		com.jalnolin.clean.pop.AdUnlockStore store = com.jalnolin.clean.pop.AdUnlockStore.getInstance();
		switch (taskType) {
		case 1:
			return store.isImageAutoBackupEnabled();
		case 2:
			return store.isVideoAutoBackupEnabled();
		case 3:
			return store.isAudioAutoBackupEnabled();
		case 4:
			return store.isFolderAutoBackupEnabled();
		}
		return false;
	}

	private void setLastBackupTime(int backupType, long time) {
		com.jalnolin.clean.pop.AdUnlockStore store = com.jalnolin.clean.pop.AdUnlockStore.getInstance();
		switch (backupType) {
		case 1:
			store.setLastImageBackupTime(time);
			break;
		case 2:
			store.setLastVideoBackupTime(time);
			break;
		case 3:
			store.setLastAudioBackupTime(time);
			break;
		case 4:
			store.setLastFolderBackupTime(time);
			break;
		}
	}

	private void startBackupTask(final Context context, final int backupType, final String backupPath) {
		ArrayList<CommonFileEntry> txList = new ArrayList<>();
		// queryFoldersByType also drops folders that no longer exist, so only existing folders are
		// sent. With no folders, or no backup destination set, nothing starts.
		ArrayList<BackupFolder> folders = AutoBackupDbHelper.getInstance(context).queryFoldersByType(backupType);
		for (int i = 0; i < folders.size(); i++) {
			CommonFileEntry file = LocalFileSystem.fromPath(folders.get(i).path);
			txList.add(file);
		}
		if (txList.size() <= 0)
			return;
		CommonFileEntry backupDest = UserSettings.getInstance().getBackupDestination(context);
		if (backupDest == null)
			return;

		// The target is the destination path with the type's relative folder from getBackupPath
		// appended.
		FileTransferTask task = FileOperationUtils.startTransfer(context, txList,
				FileSystemManager.getFile(backupDest.getPath().concat(backupPath)), true, backupType);
		synchronized (tasks) {
			// Replaces any task stored earlier for this type, so the result lookups report the
			// latest run.
			tasks.put(backupType, task);
		}

	}

	public void cancelTask(int backupType) {
		synchronized (tasks) {
			FileTransferTask task = tasks.remove(backupType);
			if (task != null) {
				task.cancel();
			}
		}
	}

	public void rescheduleTask(int taskId) {
		// Cancels the stored transfer first, then schedules with check true, so an enabled type
		// runs again at once.
		cancelTask(taskId);
		scheduleTask(taskId, true);
	}

	public void rescheduleCompleted() {
		List<Integer> list = Arrays.asList(1, 2, 3, 4);

		for (int i = 0; i < list.size(); i++) {
			int taskId = list.get(i);
			int state = getState(taskId);

			// Only types in state 14 whose stored task error has code 15 are rescheduled, and they
			// skip the two-hour delay.
			if (state == 14) {
				TaskError error = getTaskInfo(taskId);
				if (error != null && error.code == 15) {
					scheduleTask(taskId, true);
				}
			}
		}
	}

	public String getBackupPath(final Context context, int taskType) {
		// The base folder name is formatted with the device model, and the per-type subfolder is
		// appended after a slash; unknown types yield null.
		String path = context.getString(R.string.auto_backup_path, Build.MODEL);
		switch(taskType) {
			case 1:
				path = path
						.concat("/")
						.concat(context.getString(R.string.auto_backup_image_path));
				break;
			case 2:
				path = path
						.concat("/")
						.concat(context.getString(R.string.auto_backup_video_path));
				break;
			case 3:
				path = path
						.concat("/")
						.concat(context.getString(R.string.auto_backup_audio_path));
				break;
			case 4:
				path = path
						.concat("/")
						.concat(context.getString(R.string.auto_backup_folder_path));
				break;
			default:
				path = null;
				break;
		}
		return path;
	}
}
