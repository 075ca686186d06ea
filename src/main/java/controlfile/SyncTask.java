package controlfile;

import com.manager.fs.FileEntry3;
import com.manager.fs.FileSystemManager;

import java.util.List;

/**
 * A copy that keeps a folder up to date with its source (shown with the sync wording).
 */
public class SyncTask extends CopyTask {
	public SyncTask(FileSystemManager fileSystem, List<FileEntry3> sources, FileEntry3 destination) {
		super(fileSystem, sources, destination);
	}
}
