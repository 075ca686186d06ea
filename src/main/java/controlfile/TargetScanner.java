package controlfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds devices on the local Wi-Fi network that accept files (an FTP receiver on {@link #PORT})
 * and keeps their addresses ("host:port") in the preferences; the sharing screen lists them.
 */
public class TargetScanner extends BaseTask {
	/** The port a receiving device listens on. */
	public static final int PORT = 2121;
	private static final String PREFS = "es_net_targets";
	private static final String KEY = "targets";
	private static final int TIMEOUT_MS = 300;

	private final Context context;

	private TargetScanner(Context context) {
		this.context = context.getApplicationContext();
		progress.title = "scan";
		putParam("title", ""); // a scan for devices names no item of the user's: no row in the task list (its progress still reaches the screen)
	}

	/** The saved target addresses, in the order they were found; empty when none. */
	public static String[] loadTargets(Context context) {
		String s = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
		if (s.length() == 0) {
			return new String[0];
		}
		return s.split("\n");
	}

	/** Adds an address to the saved targets (no duplicates). */
	public static synchronized void saveTarget(Context context, String address) {
		Set<String> all = new LinkedHashSet<String>();
		for (String t : loadTargets(context)) {
			all.add(t);
		}
		if (all.add(address)) {
			StringBuilder sb = new StringBuilder();
			for (String t : all) {
				if (sb.length() > 0) sb.append('\n');
				sb.append(t);
			}
			SharedPreferences.Editor e = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
			e.putString(KEY, sb.toString()).apply();
		}
	}

	/** This device's IPv4 address on Wi-Fi ("a.b.c.d"), or null with no Wi-Fi connection. */
	public static String getNetworkAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null || wm.getConnectionInfo() == null) {
			return null;
		}
		int ip = wm.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return null;
		}
		return Formatter.formatIpAddress(ip);
	}

	/** Starts a scan that reports to the listeners; it ends with status 4 (or 5 without network). */
	public static TargetScanner start(Context context, TaskStatusListener statusListener, TaskProgress progressListener,
			boolean async) {
		TargetScanner scanner = new TargetScanner(context);
		scanner.addStatusListener(statusListener);
		scanner.addProgressListener(progressListener);
		scanner.runTask(async);
		return scanner;
	}

	public void removeListener(TaskStatusListener l) {
		removeStatusListener(l);
	}

	@Override
	public boolean execute() {
		String self = getNetworkAddress(context);
		if (self == null) {
			return false;
		}
		String prefix = self.substring(0, self.lastIndexOf('.') + 1);
		final List<String> hosts = new ArrayList<String>();
		for (int i = 1; i < 255; i++) {
			String host = prefix + i;
			if (!host.equals(self)) hosts.add(host);
		}
		ExecutorService pool = Executors.newFixedThreadPool(32);
		for (final String host : hosts) {
			pool.execute(new Runnable() {
				@Override
				public void run() {
					if (!waitIfPaused()) return; // a paused scan tries no host until resumed; a cancelled one none
					if (accepts(host, PORT)) {
						String address = host + ":" + PORT;
						saveTarget(context, address);
						synchronized (progress) {
							progress.text = address;
							publishProgress(progress); // a device found reaches the screen at once (the scan's dialog shows no count)
						}
					}
				}
			});
		}
		pool.shutdown();
		try {
			pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS); // each host takes at most TIMEOUT_MS, and a paused scan waits for its Resume or Cancel
		} catch (InterruptedException e) {
			return false;
		}
		return !isCancelled();
	}

	private static boolean accepts(String host, int port) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (Exception ignored) {
			}
		}
	}
}
