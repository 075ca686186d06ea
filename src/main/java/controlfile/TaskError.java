package controlfile;

/**
 * Result of a task: code 0 is success, 1 cancelled by the user, 10000 a failure carrying an
 * {@link ErrorDetail}; other codes are task-specific (3 all skipped, 12 no space, 16, 17 ...).
 */
public class TaskError {
	public int code = 0;
	/** The object sent with the result code (usually an ErrorDetail). */
	public Object detail;
	/** Same object as {@link #detail}. */
	public Object data;

	public TaskError() {
	}

	public TaskError(int code, Object detail) {
		set(code, detail);
	}

	public void set(int code, Object detail) {
		this.code = code;
		this.detail = detail;
		this.data = detail;
	}

	public String getMessage() {
		if (detail instanceof ErrorDetail) {
			return ((ErrorDetail) detail).message;
		}
		return detail == null ? null : detail.toString();
	}

	public static class ErrorDetail {
		public String message;
		/** The cause when it is an exception. */
		public Throwable cause;
		/** The second constructor argument, whatever it is (an exception, Long[] sizes ...). */
		public Object data;

		public ErrorDetail(String message, Object cause) {
			this.message = message;
			this.data = cause;
			if (cause instanceof Throwable) {
				this.cause = (Throwable) cause;
			}
		}

		@Override
		public String toString() {
			return message;
		}
	}
}
