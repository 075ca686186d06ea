package controlfile;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import java.util.List;

/**
 * A copy that keeps a folder up to date with its source (shown with the sync wording).
 */
public class SyncTask extends CopyTask {
	public SyncTask(FileSystemManager fileSystem, List<CommonFileEntry> sources, CommonFileEntry destination) {
		super(fileSystem, sources, destination);
	}
}
