package controlfile;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.util.List;

/**
 * Moves entries into a destination folder: a rename when source and destination are on the same
 * storage, else a copy followed by removing the source. Code 14: a folder into itself.
 */
public class MoveTask extends CopyTask {

	public MoveTask(FileSystemManager fileSystem, List<CommonFileEntry> sources, CommonFileEntry destination) {
		super(fileSystem, sources, destination);
	}

	@Override
	protected boolean isMove() {
		return true;
	}

	@Override
	public boolean execute() {
		if (getCurrent() != this) {
			start();
			return true;
		}
		progress.doneSize = 0;
		boolean allRenamed = true;
		for (CopyItem item : copyItems) {
			File src = new File(item.source.getPath());
			File dst = new File(item.destPath);
			if (src.isDirectory() && (dst.getAbsolutePath() + "/").startsWith(src.getAbsolutePath() + "/")) {
				setError(14, new TaskError.ErrorDetail("target inside source", null));
				return false;
			}
			if (dst.exists() || com.jalnolin.clean.util.PathUtils.isSmbPath(item.destPath) || !src.renameTo(dst)) {
				allRenamed = false;
			} else {
				AnalysisManager.getInstance().onFileMoved(item.source.getPath(), item.destPath);
				progress.doneSize += measure(dst)[0];
				progress.doneCount++;
				publishProgress(progress);
			}
		}
		if (allRenamed) {
			onProgressUpdate(0, (Object) null);
			return true;
		}
		for (int i = copyItems.size() - 1; i >= 0; i--) {
			String path = copyItems.get(i).source.getPath();
			if (path.startsWith("/") && !new File(path).exists()) {
				copyItems.remove(i);
			}
		}
		long renamed = progress.doneSize; // the copy below counts from 0: the renamed items' bytes go on top
		boolean ok = super.execute();
		progress.doneSize += renamed;
		return ok;
	}
}
