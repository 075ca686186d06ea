package controlfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of this run that show their progress and name their item (every task registers itself when made).
 */
public class TaskManager {
	private static final TaskManager INSTANCE = new TaskManager();

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public List<BaseTask> getTasks() {
		List<BaseTask> tasks = new ArrayList<BaseTask>();
		for (BaseTask task : BaseTask.getTasks()) {
			// a row names its item by the "title" param that runTask fills: a scan made for sizes has none, nor a task run in place
			if (task.isShowProgress() && task.getParams().optString("title").length() > 0) {
				tasks.add(task);
			}
		}
		return tasks;
	}
}
