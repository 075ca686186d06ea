package controlfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of this run that show their progress (every task registers itself when made).
 */
public class TaskManager {
	private static final TaskManager INSTANCE = new TaskManager();

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public List<BaseTask> getTasks() {
		List<BaseTask> tasks = new ArrayList<BaseTask>();
		for (BaseTask task : BaseTask.getTasks()) {
			if (task.isShowProgress()) {
				tasks.add(task);
			}
		}
		return tasks;
	}
}
