package controlfile;

import com.manager.fs.CommonFileEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A unit of background work with a status, a progress record, listeners and a result.
 * <p>
 * Status: 1 waiting, 2 running, 3 paused, 4 finished, 5 failed or cancelled.
 * <p>
 * The work is {@link #execute()} (some tasks name it {@link #decrypt()}; a plain task just
 * answers {@link #isReady()}). {@link #runTask()} runs it on the calling thread,
 * {@link #start()} on a new thread.
 * <p>
 * Events and results travel as {@code (int code, Object... args)}: every sending name leads to
 * {@link #onProgressUpdate}, which passes them along handleMessage, handleEvent and onProgress
 * (subclasses override the one they know); what reaches the base becomes the result:
 * 0 success, 10000 failure with a {@link TaskError.ErrorDetail}, other codes task-specific.
 */
public class BaseTask extends Task {

	private static final AtomicLong NEXT_ID = new AtomicLong(1);
	private static final Map<Long, BaseTask> TASKS = new LinkedHashMap<Long, BaseTask>();

	/** The progress record; {@link #progressInfo} and {@link #lastProgress} are the same object. */
	public final TaskProgress.ProgressInfo progress = new TaskProgress.ProgressInfo();
	public TaskProgress.ProgressInfo progressInfo = progress;
	public TaskProgress.ProgressInfo lastProgress = progress;

	public int stage;
	public boolean ready;
	public boolean restartable;
	public int taskCategory;
	public long taskStartTime = -1;
	public boolean pausedByUser;
	/** Whether its progress dialog may be hidden (sent to the background). */
	public boolean hideable = true;
	public int notificationId;

	private final long id = NEXT_ID.getAndIncrement();
	private volatile int status = 1;
	private volatile boolean cancelled;
	private final TaskError error = new TaskError();
	private final JSONObject params = new JSONObject();
	private final Map<String, Object> stats = new HashMap<String, Object>();
	private final Map<Class<?>, TaskExtensions.TaskState> remembered = new HashMap<Class<?>, TaskExtensions.TaskState>();
	private final Object lock = new Object();
	private TaskExtensions.TaskState pendingState;

	private final List<TaskProgress> progressListeners = new CopyOnWriteArrayList<TaskProgress>();
	private final List<TaskStatusListener> statusListeners = new CopyOnWriteArrayList<TaskStatusListener>();
	private final List<DownloadTaskListener> postListeners = new CopyOnWriteArrayList<DownloadTaskListener>();
	private TaskExtensions extensions;
	private boolean showProgress = true;
	private String description;
	private Object owner;
	private CopyItem currentTarget;
	private final List<CommonFileEntry> rejectedEntries = new ArrayList<CommonFileEntry>();

	public BaseTask() {
		synchronized (TASKS) {
			TASKS.put(id, this);
		}
	}

	// ---- current task, registry ----

	/** The task whose work runs on the calling thread, or null. */
	public static BaseTask getCurrent() {
		return CURRENT.get();
	}

	public static BaseTask current() {
		return getCurrent();
	}

	public static BaseTask findTask(long id) {
		synchronized (TASKS) {
			return TASKS.get(id);
		}
	}

	/** Every task made so far that has not been forgotten by {@link #cleanUp()}. */
	public static List<BaseTask> getTasks() {
		synchronized (TASKS) {
			return new ArrayList<BaseTask>(TASKS.values());
		}
	}

	public long getId() {
		return id;
	}

	public long getTaskId() {
		return id;
	}

	// ---- the work ----

	/**
	 * The work of the task; true when it succeeded. Called from outside the task's own run, it
	 * starts the task on a new thread instead.
	 */
	public boolean execute() {
		if (getCurrent() != this) {
			start();
			return true;
		}
		return decrypt();
	}

	/** The work under the name a decrypting task gives it. */
	public boolean decrypt() {
		return isReady();
	}

	/** Whether the task can go on; the work of a task that has no other. */
	public boolean isReady() {
		return ready;
	}

	/** Runs the work on the calling thread and returns the final status (4 = finished). */
	public int runTask() {
		BaseTask previous = CURRENT.get();
		CURRENT.set(this);
		boolean ok = false;
		try {
			error.set(0, null);
			setStatus(2);
			try {
				ok = execute();
			} catch (RuntimeException e) {
				e.printStackTrace();
				if (error.code == 0) {
					error.set(10000, new TaskError.ErrorDetail(e.toString(), e));
				}
				ok = false;
			}
			if (!ok && error.code == 0) {
				error.set(cancelled ? 1 : 10000, null);
			}
			if (ok && error.code == 10000) {
				ok = false;
			}
			afterExecute();
			// the task list's row: the first item's name, and once finished the bytes handled (where the progress counts bytes) and the end time
			if (!params.has("title")) putParam("title", progress.title);
			if (ok && progress.showSize && !params.has("size")) putParam("size", progress.doneSize);
			if (ok && !params.has("end_time")) putParam("end_time", System.currentTimeMillis());
			setStatus(ok ? 4 : 5);
			onFinished();
		} finally {
			CURRENT.set(previous);
		}
		for (DownloadTaskListener l : postListeners) {
			l.onPostTask(this, ok);
		}
		return status;
	}

	/** Runs the work on a new thread when async, else on the calling thread. */
	public void runTask(boolean async) {
		if (!params.has("title")) putParam("title", progress.title); // a started task's row shows its name, while it waits for its thread and runs
		if (!async) {
			runTask();
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				runTask();
			}
		}, getClass().getSimpleName() + "-" + id);
		t.start();
	}

	public void execute(boolean async) {
		runTask(async);
	}

	public void start() {
		// a task already running (or paused in its run) is not run a second time
		synchronized (this) {
			if (status == 2 || status == 3) {
				return;
			}
			setStatus(2);
		}
		runTask(true);
	}

	/** Called after the work and before the final status is told. */
	protected void afterExecute() {
	}

	/** Called after the final status is told. */
	protected void onFinished() {
	}

	/** Forgets the task (after it was cancelled and its dialog closed). */
	public void cleanUp() {
		synchronized (TASKS) {
			TASKS.remove(id);
		}
	}

	// ---- status ----

	public int getStatus() {
		return status;
	}

	public int getState() {
		return status;
	}

	public void setStatus(int newStatus) {
		int old = status;
		if (old == newStatus) {
			return;
		}
		status = newStatus;
		for (TaskStatusListener l : statusListeners) {
			l.onTaskStatusChange(this, old, newStatus);
		}
	}

	public boolean isRunning() {
		return status == 2;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
		synchronized (lock) {
			lock.notifyAll();
		}
		if (status == 3) {
			setStatus(2);
		}
	}

	public boolean canCancel() {
		return isCancelable();
	}

	public boolean isCancelable() {
		return isCancellable();
	}

	public boolean isCancellable() {
		return true;
	}

	/** Cancels the task if it may be cancelled; true when it was. */
	public boolean tryCancel() {
		if (!canCancel()) {
			return false;
		}
		cancel();
		return true;
	}

	public boolean isPausable() {
		return false;
	}

	public boolean isHideable() {
		return hideable;
	}

	public boolean isLocalTask() {
		return true;
	}

	/** 0 normal; tasks that run through a shell report 4. */
	public int getRunMode() {
		return 0;
	}

	public void pause() {
		if (status == 2) {
			pausedByUser = true;
			setStatus(3);
		}
	}

	/** Goes on with a paused task; a waiting or failed one is run (again). */
	public void resume() {
		if (status == 1 || status == 5) {
			start();
		} else if (status == 3) {
			pausedByUser = false;
			setStatus(2);
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	/** Blocks the working thread while the task is paused; false when it was cancelled. */
	protected boolean waitIfPaused() {
		synchronized (lock) {
			while (status == 3 && !cancelled) {
				try {
					lock.wait(500);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return !cancelled;
	}

	// ---- result ----

	public TaskError getError() {
		return error;
	}

	public TaskError getTaskError() {
		return error;
	}

	public TaskError getResult() {
		return error;
	}

	public void setError(int code, Object detail) {
		error.set(code, detail);
	}

	public void reportError(int code, Object detail) {
		setError(code, detail);
	}

	// ---- events ----

	/** Sends an event into the chain. */
	public void onProgressUpdate(int code, Object... args) {
		handleMessage(code, args);
	}

	public void handleMessage(int code, Object... args) {
		handleEvent(code, args);
	}

	public void handleEvent(int code, Object... args) {
		onProgress(code, args);
	}

	/** The last link of the event chain: progress codes are ignored, the others become the result. */
	public void onProgress(int code, Object... args) {
		switch (code) {
			case 2:
			case 10:
			case 11:
			case 14:
				return;
			default:
				error.set(code, args != null && args.length > 0 ? args[0] : null);
		}
	}

	public void postEvent(int code, Object... args) {
		onProgressUpdate(code, args);
	}

	public void sendEvent(int code, Object... args) {
		onProgressUpdate(code, args);
	}

	public void report(int code, Object detail) {
		onProgressUpdate(code, detail);
	}

	/**
	 * A message from outside the task. Message 5 carries the owner's answer to the question
	 * the task is waiting on; others are events.
	 */
	public void sendMessage(int what, Object[] args) {
		if (what == 5) {
			TaskExtensions.TaskState state = args != null && args.length > 0 ? (TaskExtensions.TaskState) args[0] : null;
			synchronized (lock) {
				if (state != null && state == pendingState) {
					pendingState = null;
				}
				lock.notifyAll();
			}
			return;
		}
		onProgressUpdate(what, args);
	}

	// ---- questions to the owner ----

	public void setCallback(TaskExtensions callback) {
		this.extensions = callback;
	}

	public void setTaskExtensions(TaskExtensions callback) {
		setCallback(callback);
	}

	public void setTaskListener(TaskExtensions callback) {
		setCallback(callback);
	}

	public void setActivityCallback(TaskExtensions callback) {
		setCallback(callback);
	}

	public void setListener(TaskExtensions callback) {
		setCallback(callback);
	}

	public TaskExtensions getListener() {
		return extensions;
	}

	/**
	 * Builds the question of the given type (its constructor taking args), hands it to the
	 * owner and waits for the answer. An answer marked "apply to all" is reused for later
	 * questions of the same type. Without an owner the question comes back unanswered.
	 */
	public Object createExtension(Class<?> type, Object[] args) {
		TaskExtensions.TaskState remembered;
		synchronized (this.remembered) {
			remembered = this.remembered.get(type);
		}
		TaskExtensions.TaskState state = newState(type, args);
		if (remembered != null) {
			state.status = remembered.status;
			state.checked = true;
			copyAnswer(remembered, state);
			return state;
		}
		TaskExtensions callback = extensions;
		if (callback != null && !cancelled) {
			synchronized (lock) {
				pendingState = state;
			}
			callback.dispatch(this, state);
			synchronized (lock) {
				while (pendingState == state && !cancelled) {
					try {
						lock.wait(200);
					} catch (InterruptedException e) {
						break;
					}
				}
				pendingState = null;
			}
		}
		if (state instanceof TaskExtensions.Request) {
			((TaskExtensions.Request) state).syncAnswer();
		}
		if (state.checked) {
			synchronized (this.remembered) {
				this.remembered.put(type, state);
			}
		}
		return state;
	}

	/** The answer remembered for questions of this type ("apply to all"), or null. */
	public Object getExtension(Class<?> type) {
		synchronized (remembered) {
			return remembered.get(type);
		}
	}

	/** Asks the owner for input; a password comes through the decrypt-password question. */
	@SuppressWarnings("unchecked")
	public <T> T requestInput(Class<T> type, Object[] args) {
		if (type == TaskRequest.PasswordInput.class) {
			TaskExtensions.DecryptExtension ext = (TaskExtensions.DecryptExtension) createExtension(TaskExtensions.DecryptExtension.class, args);
			TaskRequest.PasswordInput input = new TaskRequest.PasswordInput();
			input.password = ext.password;
			input.option = ext.againEncryptNoPassword;
			return (T) input;
		}
		return (T) createExtension(type, args);
	}

	private static TaskExtensions.TaskState newState(Class<?> type, Object[] args) {
		if (args == null) {
			args = new Object[0];
		}
		for (Constructor<?> c : type.getConstructors()) {
			Class<?>[] pt = c.getParameterTypes();
			if (pt.length != args.length) {
				continue;
			}
			boolean fits = true;
			for (int i = 0; i < pt.length && fits; i++) {
				fits = args[i] == null ? !pt[i].isPrimitive() : box(pt[i]).isInstance(args[i]);
			}
			if (fits) {
				try {
					return (TaskExtensions.TaskState) c.newInstance(args);
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		throw new IllegalArgumentException("no constructor of " + type.getName() + " for the arguments");
	}

	private static Class<?> box(Class<?> c) {
		if (c == boolean.class) return Boolean.class;
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		return c;
	}

	private static void copyAnswer(TaskExtensions.TaskState from, TaskExtensions.TaskState to) {
		if (from instanceof TaskExtensions.NetdiskExtension && to instanceof TaskExtensions.NetdiskExtension) {
			((TaskExtensions.NetdiskExtension) to).uri = ((TaskExtensions.NetdiskExtension) from).uri;
		}
		if (from instanceof TaskExtensions.DecryptExtension && to instanceof TaskExtensions.DecryptExtension) {
			((TaskExtensions.DecryptExtension) to).password = ((TaskExtensions.DecryptExtension) from).password;
		}
		if (from instanceof TaskExtensions.EncryptExtension && to instanceof TaskExtensions.EncryptExtension) {
			((TaskExtensions.EncryptExtension) to).password = ((TaskExtensions.EncryptExtension) from).password;
		}
	}

	// ---- progress ----

	public TaskProgress.ProgressInfo getProgress() {
		return progress;
	}

	public void setShowProgress(boolean show) {
		this.showProgress = show;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	/** Tells the progress listeners. */
	public void publishProgress(TaskProgress.ProgressInfo info) {
		if (info.message != null) info.name = info.message; // the item named under message (a batch rename's) is read as name
		if (info.currentName != null) info.name = info.currentName; // and under currentName (a decrypt's)
		if (!showProgress) {
			return;
		}
		for (TaskProgress l : progressListeners) {
			l.onProgress(this, info);
		}
	}

	public void updateProgress(TaskProgress.ProgressInfo info) {
		publishProgress(info);
	}

	public void publish(TaskProgress.ProgressInfo info) {
		publishProgress(info);
	}

	public void notifyProgress(TaskProgress.ProgressInfo info) {
		publishProgress(info);
	}

	// ---- listeners ----

	public void addProgressListener(TaskProgress l) {
		if (l != null && !progressListeners.contains(l)) {
			progressListeners.add(l);
		}
	}

	public void removeProgressListener(TaskProgress l) {
		progressListeners.remove(l);
	}

	public void addListener(TaskProgress l) {
		addProgressListener(l);
	}

	public void removeListener(TaskProgress l) {
		removeProgressListener(l);
	}

	public void addStatusListener(TaskStatusListener l) {
		if (l != null && !statusListeners.contains(l)) {
			statusListeners.add(l);
		}
	}

	public void removeStatusListener(TaskStatusListener l) {
		statusListeners.remove(l);
	}

	public void addTaskStatusListener(TaskStatusListener l) {
		addStatusListener(l);
	}

	public void addTaskListener(TaskStatusListener l) {
		addStatusListener(l);
	}

	public void addTaskListener(TaskExtensions callback) {
		setCallback(callback);
	}

	public void addPostListener(DownloadTaskListener l) {
		if (l != null && !postListeners.contains(l)) {
			postListeners.add(l);
		}
	}

	public void addPostTaskListener(DownloadTaskListener l) {
		addPostListener(l);
	}

	public void addTaskListener(DownloadTaskListener l) {
		addPostListener(l);
	}

	public void addListener(DownloadTaskListener l) {
		addPostListener(l);
	}

	// ---- parameters, description, statistics ----

	/** The task's parameters ("source", "target" ...). */
	public JSONObject getParams() {
		return params;
	}

	public JSONObject getTaskParams() {
		return params;
	}

	public void putParam(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The name shown for the task: its description, else its title. */
	public String getTaskName() {
		if (description != null) {
			return description;
		}
		return progress.title != null ? progress.title : "";
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void putStat(String key, Object value) {
		synchronized (stats) {
			stats.put(key, value);
		}
	}

	// ---- copy targets ----

	/** The item being worked on, or null. */
	public CopyItem getCurrentTarget() {
		return currentTarget;
	}

	protected void setCurrentTarget(CopyItem item) {
		this.currentTarget = item;
	}

	/** Notes an entry the task decided not to handle. */
	public void onEntryRejected(CommonFileEntry entry) {
		if (entry != null) {
			rejectedEntries.add(entry);
		}
	}

}
