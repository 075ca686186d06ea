package controlfile;

/**
 * Told once when a task has ended, with whether it succeeded.
 */
public interface DownloadTaskListener {
	void onPostTask(BaseTask task, boolean ok);
}
