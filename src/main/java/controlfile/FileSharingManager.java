package controlfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Serves one shared file over HTTP on this device while another device plays it; any GET gets
 * the file. Only one share runs at a time; {@link #stopSharing()} ends it.
 */
public class FileSharingManager {
	private static ServerSocket server;
	private static File sharedFile;

	/** Starts serving the file (ending any earlier share) and returns the port it is served on. */
	public static synchronized int startSharing(File file) throws IOException {
		stopSharing();
		final ServerSocket ss = new ServerSocket();
		ss.bind(new InetSocketAddress(0));
		server = ss;
		sharedFile = file;
		final File served = file;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s, served);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "FileSharingManager");
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	public static synchronized boolean isSharing() {
		return server != null;
	}

	public static synchronized File getSharedFile() {
		return sharedFile;
	}

	/** Stops serving the shared file; does nothing when nothing is shared. */
	public static synchronized void stopSharing() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException ignored) {
			}
			server = null;
			sharedFile = null;
		}
	}

	private static void serve(Socket s, File file) {
		InputStream in = null;
		try {
			InputStream req = s.getInputStream();
			// read the request head up to the blank line
			int state = 0, c;
			while (state < 4 && (c = req.read()) >= 0) {
				state = (c == '\r' || c == '\n') ? state + 1 : 0;
			}
			OutputStream out = s.getOutputStream();
			if (!file.isFile()) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + file.length()
					+ "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			in = new FileInputStream(file);
			byte[] buf = new byte[32 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.flush();
		} catch (IOException ignored) {
		} finally {
			try {
				if (in != null) in.close();
				s.close();
			} catch (IOException ignored) {
			}
		}
	}
}
