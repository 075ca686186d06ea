package controlfile;

/**
 * Input a task asks the user for while it runs (see {@link BaseTask#requestInput}).
 */
public class TaskRequest {

	/** A password; null when the user cancelled. */
	public static class PasswordInput {
		public String password;
		/** Encrypt again without a password after decrypting. */
		public boolean option;
	}
}
