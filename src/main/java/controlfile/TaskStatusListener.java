/*
 * Callback for a task's status change, given the old and new status.
 */
package controlfile;

public interface TaskStatusListener {
	void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus);
}
