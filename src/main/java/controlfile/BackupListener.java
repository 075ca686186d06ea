/*
 * Callbacks for backup progress counts, completion and the final transfer result.
 */
package controlfile;

public interface BackupListener {
	public void onProgress(int taskType, int done, int total);

	public void onFinished(boolean success);

    public void onResult(TransferProgress.ProgressInfo progressInfo);
}
