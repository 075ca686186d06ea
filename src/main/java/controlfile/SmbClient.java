package controlfile;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.Share;
import com.jalnolin.clean.util.PathUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens smbj (SMB2/3) shares for smb:// urls ("smb://[domain;]user:password@host[:port]/share/..."),
 * keeping one open share per server, user and share name.
 */
class SmbClient {
	private static final SMBClient client = new SMBClient();
	private static final Map<String, SmbShare> shares = new HashMap<String, SmbShare>();

	/** The share the url points into; throws when it cannot be reached or the sign-in is refused. */
	public static synchronized SmbShare getShare(String path) throws IOException {
		String plain = PathUtils.stripCredentials(path);
		int s = plain.indexOf("://");
		if (s < 0) {
			throw new IOException("not an smb url: " + plain);
		}
		int hostEnd = plain.indexOf('/', s + 3);
		if (hostEnd < 0) {
			throw new IOException("no share in " + plain);
		}
		String hostPort = plain.substring(s + 3, hostEnd);
		int shareEnd = plain.indexOf('/', hostEnd + 1);
		String shareName = shareEnd < 0 ? plain.substring(hostEnd + 1) : plain.substring(hostEnd + 1, shareEnd);
		if (shareName.length() == 0) {
			throw new IOException("no share in " + plain);
		}
		String user = PathUtils.getUserName(path);
		String key = user + "@" + hostPort + "/" + shareName;
		SmbShare cached = shares.get(key);
		if (cached != null) {
			return cached;
		}

		String host = hostPort;
		int port = 445;
		int colon = hostPort.lastIndexOf(':');
		if (colon > 0 && hostPort.indexOf(']') < colon) {
			host = hostPort.substring(0, colon);
			port = Integer.parseInt(hostPort.substring(colon + 1));
		}
		Connection connection = client.connect(host, port);
		AuthenticationContext auth;
		if (user == null || user.length() == 0) {
			auth = AuthenticationContext.anonymous();
		} else {
			String password = PathUtils.getPassword(path);
			auth = new AuthenticationContext(user, password == null ? new char[0] : password.toCharArray(),
					PathUtils.getSmbDomain(path));
		}
		Share share;
		try {
			Session session = connection.authenticate(auth);
			share = session.connectShare(shareName);
		} catch (RuntimeException e) {
			connection.close();
			throw new IOException(e);
		}
		if (!(share instanceof DiskShare)) {
			connection.close();
			throw new IOException("not a disk share: " + shareName);
		}
		SmbShare result = new SmbShare((DiskShare) share,
				plain.substring(0, s + 3) + hostPort + "/" + shareName + "/");
		shares.put(key, result);
		return result;
	}
}
