package controlfile;

import com.manager.fs.FileEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.PathFileEntry;
import com.manager.fs.FileSystemManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cache of entries by path. File operations tell it what they changed so later look-ups
 * read the disk again. A pattern ending in "*" stands for everything under that prefix.
 */
public class FileOperator {
	private static final FileOperator INSTANCE = new FileOperator();
	private static final int MAX_ENTRIES = 2000;

	private final Map<String, CommonFileEntry> entries = new LinkedHashMap<String, CommonFileEntry>(64, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, CommonFileEntry> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	public static FileOperator getInstance() {
		return INSTANCE;
	}

	/** The entry of a path (from the cache, else read and cached); null when nothing is there. */
	public CommonFileEntry getEntry(String path) {
		if (path == null) {
			return null;
		}
		synchronized (entries) {
			CommonFileEntry e = entries.get(path);
			if (e != null) {
				return e;
			}
		}
		CommonFileEntry e = FileSystemManager.getFile(path);
		if (e != null) {
			synchronized (entries) {
				entries.put(path, e);
			}
		}
		return e;
	}

	/** Forgets the entries matching the pattern. */
	public void delete(String pattern) {
		if (pattern == null) {
			return;
		}
		boolean prefix = pattern.endsWith("*");
		String p = prefix ? pattern.substring(0, pattern.length() - 1) : pattern;
		synchronized (entries) {
			Iterator<String> it = entries.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (prefix ? key.startsWith(p) : key.equals(p)) {
					it.remove();
				}
			}
		}
	}

	/** Forgets a path, what is under it and its parent folder. */
	public void refreshPath(String path) {
		if (path == null) {
			return;
		}
		String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		delete(p);
		delete(p + "/*");
		int slash = p.lastIndexOf('/');
		if (slash >= 0) {
			delete(slash > 0 ? p.substring(0, slash) : "/");
		}
	}

	/** Forgets the given entries (priority is how soon a view should re-read them). */
	public void refresh(List<PathFileEntry> changed, int priority) {
		if (changed == null) {
			return;
		}
		for (PathFileEntry e : changed) {
			refreshPath(e.getPath());
		}
	}

	/** New files appeared. */
	public void onFilesAdded(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String p : paths) {
			refreshPath(p);
		}
	}

	/**
	 * Something matching the pattern changed; mediaFlags tells which media kinds it held. The main
	 * screen lists its page again.
	 */
	public void notifyChanged(String pattern, int mediaFlags) {
		delete(pattern);
		String p = pattern.endsWith("*") ? pattern.substring(0, pattern.length() - 1) : pattern;
		refreshPath(p);
		final com.jalnolin.clean.pop.view.FileExplorerActivity main = com.jalnolin.clean.pop.view.FileExplorerActivity.getInstance();
		if (main != null) {
			main.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					main.refresh();
				}
			});
		}
	}

	/** An entry was renamed in place: from, the path it had (or its folder), and its new name. */
	public void move(String from, String oldPath, String newName) {
		refreshPath(from);
		refreshPath(oldPath);
		int slash = oldPath.lastIndexOf('/');
		if (slash >= 0 && newName != null) {
			refreshPath(oldPath.substring(0, slash + 1) + newName);
		}
	}

	/** An entry was moved to dest; mediaFlags tells which media kinds it held. */
	public void move(FileEntry source, String dest, int mediaFlags) {
		refreshPath(source.getPath());
		refreshPath(dest);
	}
}
