package controlfile;

import android.net.LocalSocket;

import com.manager.fs.impl.local.LocalFileOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Asks the helper process on the other end of a local socket about a path.
 */
public class SocketHelper {

	/**
	 * Sends the path (length, then UTF-8 bytes) and reads the helper's int answer; true when it
	 * is non-zero (the path is marked).
	 */
	public static boolean checkSocket(LocalSocket socket, String path) throws IOException {
		byte[] bytes = path.getBytes(Charset.forName("UTF-8"));
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();
		LocalFileOps.writeInt(out, bytes.length);
		out.write(bytes);
		out.flush();
		return LocalFileOps.readInt(in) != 0;
	}
}
