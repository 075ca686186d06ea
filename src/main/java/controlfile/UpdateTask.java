package controlfile;

import com.manager.fs.FileSystemManager;

/**
 * Downloads a new version of the app (a download the progress dialog titles and words as an
 * update).
 */
public class UpdateTask extends DownloadTask {
	public UpdateTask(FileSystemManager fileSystem, String url, String folder) {
		super(fileSystem, url, folder, true, null);
	}
}
