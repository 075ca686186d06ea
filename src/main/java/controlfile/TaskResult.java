package controlfile;

/**
 * The task result under the name some tasks use; the same thing as {@link TaskError}
 * (TaskResult.ErrorDetail is TaskError.ErrorDetail).
 */
public class TaskResult extends TaskError {
	public TaskResult() {
	}

	public TaskResult(int code, Object detail) {
		super(code, detail);
	}
}
