package controlfile;

/**
 * The running-task view that code far from the task uses: the task running on this thread and
 * whether it has been cancelled.
 */
public abstract class Task {
	static final ThreadLocal<BaseTask> CURRENT = new ThreadLocal<BaseTask>();

	/** The task whose work runs on the calling thread, or null. */
	public static Task getCurrent() {
		return CURRENT.get();
	}

	public abstract boolean isCancelled();
}
