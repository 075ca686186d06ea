package controlfile;

import android.os.Environment;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.FileOperation;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deletes entries (folders with everything in them), or moves them into the recycle bin.
 * When an entry cannot be recycled the owner decides: 2 delete it for good, 3 stop.
 */
public class DeleteTask extends BaseTask {
	private final List<CommonFileEntry> files;
	private final boolean recycle;

	public DeleteTask(FileSystemManager fileSystem, List<CommonFileEntry> files, boolean showProgress) {
		this(fileSystem, files, showProgress, false);
	}

	public DeleteTask(FileSystemManager fileSystem, List<CommonFileEntry> files, boolean showProgress, boolean recycle) {
		this.files = new ArrayList<CommonFileEntry>(files);
		this.recycle = recycle;
		setShowProgress(showProgress);
		progress.count = this.files.size();
		progress.showDetail = true;
		if (!this.files.isEmpty()) {
			putParam("source", this.files.get(0).getPath());
			putParam("target", this.files.get(0).getPath());
			progress.name = this.files.get(0).getName();
			progress.title = progress.name;
		}
	}

	/** The recycle-bin folder: a hidden folder on the device's storage. */
	public static File getRecycleDir() {
		return new File(Environment.getExternalStorageDirectory(), ".recycle_bin");
	}

	/** Moves a file or folder into the recycle bin (under a free name when the name is taken). */
	static boolean recycle(File file) {
		File dir = getRecycleDir();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		if (file.getAbsolutePath().startsWith(dir.getAbsolutePath() + "/")) {
			return false;
		}
		File target = new File(dir, file.getName());
		if (target.exists()) {
			target = new File(dir, CopyTask.freeName(dir, file.getName()));
		}
		return file.renameTo(target);
	}

	@Override
	public boolean execute() {
		if (getCurrent() != this) {
			start();
			return true;
		}
		progress.doneCount = 0;
		for (CommonFileEntry entry : files) {
			if (isCancelled()) {
				return false;
			}
			if (com.jalnolin.clean.util.PathUtils.isSmbPath(entry.getPath())) {
				// on a share: through SmbFiles (a folder goes with everything in it)
				SmbFiles.delete(null, entry.getPath());
				progress.doneCount++;
				publishProgress(progress);
				continue;
			}
			File f = new File(entry.getPath());
			progress.path = f.getPath();
			progress.name = f.getName();
			publishProgress(progress);
			if (!f.exists()) {
				progress.doneCount++;
				continue;
			}
			FileOperation counted = new FileOperation(null);
			counted.calculate(Collections.singletonList(f));
			progress.doneSize += counted.getTotalSize();
			boolean done = false;
			if (recycle) {
				done = recycle(f);
				if (!done) {
					TaskExtensions.RecycleExtension answer = (TaskExtensions.RecycleExtension) createExtension(
							TaskExtensions.RecycleExtension.class, new Object[]{entry});
					if (answer.status != 2) {
						onProgressUpdate(1, (Object) null);
						return false;
					}
				}
			}
			if (!done) {
				done = SizeFormatter.delete(f);
			}
			if (!done) {
				onProgressUpdate(10000, new TaskError.ErrorDetail("cannot delete " + f.getPath(), null));
				return false;
			}
			progress.doneCount++;
			publishProgress(progress);
		}
		onProgressUpdate(0, (Object) null);
		return true;
	}
}
