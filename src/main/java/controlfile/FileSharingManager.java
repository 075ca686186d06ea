package controlfile;

import com.jalnolin.clean.pop.app.filetransfer.server.FileTransferServer;

import java.io.File;
import java.io.IOException;

/**
 * Serves one shared file over HTTP on this device while another device plays it; any GET gets
 * the file (the app's {@link FileTransferServer}). Only one share runs at a time;
 * {@link #stopSharing()} ends it.
 */
public class FileSharingManager {
	private static FileTransferServer server;

	/** Starts serving the file (ending any earlier share) and returns the port it is served on. */
	public static synchronized int startSharing(File file) throws IOException {
		stopSharing();
		FileTransferServer s = new FileTransferServer(file.getPath(), 0);
		s.start();
		server = s;
		return s.getLocalPort();
	}

	/** Stops serving the shared file; does nothing when nothing is shared. */
	public static synchronized void stopSharing() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
