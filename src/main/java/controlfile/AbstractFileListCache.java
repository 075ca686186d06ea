/*
 * Serves a read-only file list for one search category from a cache file that holds one path per
 * line. listFiles either scans every storage root and saves the result on another thread, or
 * rebuilds entries from the cached paths. When subclasses ask for it, it then starts a RefreshTask
 * that rescans in the background and refreshes the current view only if the path list changed.
 * Reads and writes of the cache file are serialized on a shared lock.
 */
package controlfile;

import android.os.AsyncTask;
import android.os.Looper;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileSystem;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractFileListCache implements FileSystem {
	/**
	 * Guards the cache file: readCacheLines and writeCacheLines hold it for their whole read or
	 * write, apart from the monitor that listFiles synchronizes on.
	 */
	private Object lock = new Object();

	/**
	 * Rescans and compares the result with the list just served from the cache; a null result from
	 * doInBackground means nothing changed, and then no refresh happens.
	 */
	class RefreshTask extends AsyncTask<String, Integer, List<CommonFileEntry>> {
		private BaseCategoryView view;
		private List<CommonFileEntry> cachedList;

		public RefreshTask(BaseCategoryView view, List<CommonFileEntry> list) {
			this.view = view;
			this.cachedList = list;
		}

		@Override
		protected List<CommonFileEntry> doInBackground(String... path) {
			List<CommonFileEntry> scanedList = null;
			try {
				scanedList = scanAllFiles();
				// Compared in order and by path only, so the same files in a different order count
				// as a change and are saved again.
				if (isSameList(cachedList, scanedList)) {
					return null;
				} else {
					saveEntries(scanedList);
				}
			} catch (FileSystemException e) {
				e.printStackTrace();
			}
			return scanedList;
		}

		@Override
		protected void onPostExecute(final List<CommonFileEntry> scanedList) {
			showResult(scanedList);
		}

		protected void showResult(final List<CommonFileEntry> scanedList) {
			// Skips the refresh when the list was unchanged or the view has been destroyed in the
			// meantime.
			if (scanedList != null && view != null && !view.isDestroyed()) {
				view.refresh(true);
			}
		}

		private boolean isSameList(List<CommonFileEntry> source, List<CommonFileEntry> dest) {
			if (source.size() != dest.size()) {
				return false;
			}
			for (int i = 0; i < source.size(); i++) {
				if (!source.get(i).getPath().equals(dest.get(i).getPath())) {
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public synchronized List<CommonFileEntry> listFiles(CommonFileEntry parent, FileEntryFilter filter, TypedMap params) {
		List<CommonFileEntry> files = null;
		File file = new File(getCacheFilePath());
		// A missing cache file or a refresh flag forces a full scan; the scan result is returned
		// at once while it is written to disk on another thread.
		if (!file.exists() || params.getBoolean("refresh")) {
			files = scanAllFiles();
			saveInBackground(files);
		} else {
			List<CommonFileEntry> entries = buildEntries();
			if (entries == null) {
				return null;
			}
			files = entries;
			// Makes sure the calling thread has a Looper before the RefreshTask is created here.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			if (shouldNotifyView()) {
				FileExplorerActivity mainActivity = FileExplorerActivity.getInstance();
				if (mainActivity == null) {
					return null;
				}
				BaseCategoryView view = mainActivity.getCurrentView();
				if (view == null) {
					return null;
				}
				// 重新扫描面板并刷新界面
				new RefreshTask(view, files).execute();
				setLoading(false);
			}
		}
		return files;
	}

	// Returns null when the current task has been cancelled.
	protected List<CommonFileEntry> buildEntries() {
		List<CommonFileEntry> entries = new ArrayList<CommonFileEntry>();
		List<String> lines = readCacheLines();
		Task task = Task.getCurrent();
		// Keeps the order of the cache file and drops paths whose files no longer exist, so
		// deleted files vanish from the list before any rescan.
		for (int i = 0; i < lines.size(); i++) {
			if (task != null && task.isCancelled()) {
				return null;
			}
			File file = new File(lines.get(i));
			if (file.exists()) {
				entries.add(new LocalFileEntry(file));
			}
		}
        return entries;
    }

    protected abstract void setLoading(boolean loading);


	protected List<String> readCacheLines() {
		synchronized (lock) {
			List<String> lines = new ArrayList<String>();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(getCacheFilePath())));
				String line = null;
				Task task = Task.getCurrent();
				// Blank lines are ignored; a cancelled task or any I/O failure, including a
				// missing file, yields an empty list rather than null.
				while ((line = br.readLine()) != null) {
					if (task != null && task.isCancelled()) {
						return new ArrayList<String>();
					}
					if (line.length() > 0) {
						lines.add(line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return new ArrayList<String>();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}
			return lines;
		}
	}

	protected void saveInBackground(final List<CommonFileEntry> files) {
		// Returns before the write finishes; the lock in writeCacheLines keeps a concurrent reader
		// from seeing the file mid-write.
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveEntries(files);
			}
		}).start();
	}

	protected void saveEntries(List<CommonFileEntry> entries) {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < entries.size(); i++) {
			lines.add(entries.get(i).getPath());
		}
		writeCacheLines(lines);
	}

	protected void writeCacheLines(List<String> lines) {
		synchronized (lock) {
			PrintWriter pw = null;
			try {
				File cacheFile = new File(getCacheFilePath());
				File parent = cacheFile.getParentFile();
				// Creates missing parent directories first; the file is then truncated and
				// rewritten from scratch, one path per line.
				if (!parent.exists()) {
					parent.mkdirs();
				}
				pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(getCacheFilePath())));
				for (int i = 0; i < lines.size(); i++) {
					pw.println(lines.get(i));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (pw != null) {
					pw.close();
				}
			}
		}
	}

	protected abstract String getCacheFilePath();

	protected abstract String getSearchCategory();

	protected abstract boolean shouldNotifyView();

	private List<CommonFileEntry> scanAllFiles() {
		List<String> paths = new ArrayList<String>();
		List<String> searchPaths = PathUtils.getStoragePaths();
		paths.addAll(searchPaths);
		// Sorting puts every path after any string prefix of it, for example /storage/emulated/0
		// before /storage/emulated/0/Android, so the inner loop only has to look back at earlier
		// entries.
		Collections.sort(paths);
		List<CommonFileEntry> entries = new ArrayList<CommonFileEntry>();
		for (int i = 0; i < paths.size(); i++) {
			// skip paths that lie under an already searched path
			boolean duplicated = false;
			for (int j = 0; j < i; j++) {
				// A plain string prefix test; a match means the recursive search of the earlier
				// path already covers this one.
				if (paths.get(i).startsWith(paths.get(j))) {
					duplicated = true;
					break;
				}
			}
			if (!duplicated) {
				entries.addAll(searchPath(paths.get(i)));
			}
		}
		return entries;
	}

	private List<CommonFileEntry> searchPath(String path) {
		String category = getSearchCategory();
		// Recursive search with the subclass category, passed as a query string of key=value pairs
		// joined by &&.
		return FileSystemManager.getInstance().search(path, "searchPath=" + path + "&&category=" + category + "&&recursion=true");
	}

	@Override
	public boolean canRead(String path) {
		// Reads are always allowed and writes always refused; the stream and single-entry methods
		// below return null.
		return true;
	}

	@Override
	public boolean canWrite(String path) {
		return false;
	}

	@Override
	public OutputStream createOutputStream(String path, boolean append) {
		return null;
	}

	@Override
	public InputStream openInputStream(String path) {
		return null;
	}

	@Override
	public OutputStream openOutputStream(String path, TypedMap params) {
		return null;
	}

	@Override
	public CommonFileEntry getEntry(String path) {
		return null;
	}
}
