package controlfile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file scanner's shared state: who listens for scan events, whether a file operation is
 * busy, and which paths a move has turned into which (so a moved file is not taken for a new
 * one).
 */
public class ScanManager {
	private static final ScanManager INSTANCE = new ScanManager();

	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final List<FileChangeNotifier.Listener> changeListeners = new CopyOnWriteArrayList<FileChangeNotifier.Listener>();
	private final Map<String, String> movedPaths = new ConcurrentHashMap<String, String>();
	private volatile boolean busy;

	public static ScanManager getInstance() {
		return INSTANCE;
	}

	public void addListener(Listener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}

	public void addListener(FileChangeNotifier.Listener l) {
		if (l != null && !changeListeners.contains(l)) {
			changeListeners.add(l);
		}
	}

	public void removeListener(FileChangeNotifier.Listener l) {
		changeListeners.remove(l);
	}

	/** Files changed (a move, delete or paste ended): the file index reads them anew and the FileChangeNotifier listeners hear onRefresh. */
	public void notifyRefresh() {
		FileDatabase.getInstance().invalidate();
		for (FileChangeNotifier.Listener l : changeListeners) {
			l.onRefresh();
		}
	}

	private FileWatcher watcher;

	/**
	 * The watcher that settles file events; files it reports go to every Listener (created: as a
	 * new file and a scan result; modified: as a modified file) and refresh the recent-files log.
	 */
	public synchronized FileWatcher getWatcher() {
		if (watcher == null) {
			watcher = new FileWatcher();
			watcher.addListener(new FileChangeListener() {
				@Override
				public void onCreate(ScannedFile item) {
					if (!movedPaths.containsKey(item.getPath())) {
						for (Listener l : listeners) {
							l.onFileCreated(item);
							l.onScanResult(item);
						}
					}
					CountProvider.getInstance().notifyChanged();
				}

				@Override
				public void onModify(ScannedFile item) {
					for (Listener l : listeners) {
						l.onFileModified(item);
					}
					CountProvider.getInstance().notifyChanged();
				}
			});
		}
		return watcher;
	}

	/** Forgets recorded moves and clears the busy flag. */
	public void reset() {
		movedPaths.clear();
		busy = false;
	}

	/** A file operation is changing files (their events are not new files). */
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/** Records that the path from became the path to. */
	public void recordScan(String from, String to) {
		if (from != null && to != null) {
			movedPaths.put(to, from);
		}
	}
	// LAN scan: the callback of the running scan and the hosts found, per network.
	private volatile com.jalnolin.clean.pop.app.service.ResultCallback scanCallback;
	private final Map<String, Map<String, String>> scanResults = new ConcurrentHashMap<String, Map<String, String>>();
	private volatile Thread scanThread;

	/** The entries can be scanned: there are some and each names a host. */
	public boolean checkFiles(java.util.ArrayList<ScanEntry> files) {
		if (files == null || files.isEmpty()) {
			return false;
		}
		for (ScanEntry e : files) {
			if (e == null || e.address == null || e.address.length() == 0) {
				return false;
			}
		}
		return true;
	}

	public void setCallback(com.jalnolin.clean.pop.app.service.ResultCallback callback) {
		this.scanCallback = callback;
	}

	/** The hosts the last scan of this network found (null: never scanned). */
	public Map<String, String> getCachedResults(String network) {
		return network == null ? null : scanResults.get(network);
	}

	/** Checks in the background which entries answer; reports address to name for those that do. */
	public synchronized void startScan(final String network, com.jalnolin.clean.pop.app.service.ResultCallback callback,
			final java.util.ArrayList<ScanEntry> entries, final boolean cache) {
		stopScan();
		if (callback != null) {
			scanCallback = callback;
		}
		final Thread t = new Thread("lan-scan") {
			@Override
			public void run() {
				Map<String, String> found = new java.util.LinkedHashMap<String, String>();
				for (ScanEntry e : entries) {
					if (isInterrupted()) {
						return;
					}
					try {
						if (java.net.InetAddress.getByName(e.address).isReachable(1000)) {
							found.put(e.address, e.name != null ? e.name : e.address);
						}
					} catch (java.io.IOException ignored) {
					}
				}
				if (isInterrupted()) {
					return;
				}
				if (cache && network != null) {
					scanResults.put(network, found);
				}
				com.jalnolin.clean.pop.app.service.ResultCallback cb = scanCallback;
				if (cb != null) {
					cb.onResult(null, found);
				}
			}
		};
		scanThread = t;
		t.start();
	}

	public synchronized void stopScan() {
		Thread t = scanThread;
		scanThread = null;
		if (t != null) {
			t.interrupt();
		}
	}
}
