package controlfile;

import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFileEntry;

/**
 * A net-disk (PCS) download: a net-disk file to this device (entry, from its path or its entry),
 * or a web url fetched by the net disk into the account (url and name). Either needs the net-disk
 * service, which cannot be reached from this build: the task ends failed with that message.
 */
public class PcsDownloadTask extends BaseTask {
	/** The net-disk file; for a url fetched into the net disk, an entry under the name given. */
	public PcsFileEntry entry;
	/** Keeps the finished task in the task list. */
	public boolean keepAlive;

	public PcsDownloadTask(FileSystemManager fileSystem, String account, String uri) {
		this(fileSystem, account, new PcsFileEntry(uri));
	}

	public PcsDownloadTask(FileSystemManager fileSystem, String account, PcsFileEntry entry) {
		this.entry = entry;
		putParam("source", entry.path);
		progress.source = entry.path;
		progress.name = entry.getName();
		progress.title = progress.name;
	}

	public PcsDownloadTask(FileSystemManager fileSystem, String token, String url, String name) {
		this.entry = new PcsFileEntry(name);
		putParam("source", url);
		progress.source = url;
		progress.name = name;
		progress.title = name;
	}

	public void setTitle(String title) {
		progress.title = title;
		setDescription(title);
	}

	@Override
	public boolean execute() {
		if (getCurrent() != this) {
			start();
			return true;
		}
		setError(10000, new TaskError.ErrorDetail("The net disk cannot be reached", null));
		return false;
	}
}
