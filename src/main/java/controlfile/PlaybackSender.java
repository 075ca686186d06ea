package controlfile;

import android.content.Context;
import android.util.Log;

import com.manager.fs.CommonFileEntry;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plays a file on another device of the local network: the file is served from this device by
 * {@link FileSharingManager}, and the device at the address ("host:port") is asked over HTTP
 * to play that URL ("GET /play?url=...").
 */
public class PlaybackSender {
	private static final String TAG = "PlaybackSender";

	public static void play(final Context context, final CommonFileEntry file, final String address) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(context, file, address);
			}
		}, TAG).start();
	}

	/** Serves the file and tells the device; true when the device answered 200. */
	static boolean send(Context context, CommonFileEntry file, String address) {
		HttpURLConnection conn = null;
		try {
			int port = FileSharingManager.startSharing(new File(file.getPath()));
			String self = TargetScanner.getNetworkAddress(context);
			if (self == null) {
				self = "127.0.0.1";
			}
			String url = "http://" + self + ":" + port + "/" + URLEncoder.encode(file.getName(), "UTF-8");
			conn = (HttpURLConnection) new URL("http://" + address + "/play?url=" + URLEncoder.encode(url, "UTF-8"))
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				FileSharingManager.stopSharing();
				return false;
			}
			return true;
		} catch (Exception e) {
			Log.w(TAG, "play to " + address + " failed", e);
			FileSharingManager.stopSharing();
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
