package controlfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of this run (every task registers itself when made).
 */
public class TaskManager {
	private static final TaskManager INSTANCE = new TaskManager();

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public List<BaseTask> getTasks() {
		return new ArrayList<BaseTask>(BaseTask.getTasks());
	}
}
