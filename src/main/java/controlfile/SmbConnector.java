package controlfile;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.util.PathUtils;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

/** Checks that an smb:// server (or a share or folder on it) answers and takes the sign-in. */
public class SmbConnector {

	/** 0 when reachable with these credentials, -1 when not found or unreachable, -2 when the sign-in is refused. */
	public static int testConnection(String url) {
		try {
			String location = url.endsWith("/") ? url : url + "/";
			SmbFile file = new SmbFile(SmbFiles.toSmbUrl(location));
			// A server or folder is listed, which signs in; a bare server answers exists() without it.
			file.listFiles();
			return 0;
		} catch (SmbAuthException e) {
			return -2;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Keeps the credentials of a server that answered, for paths typed later without them. */
	public static void saveConnection(String url) {
		String user = PathUtils.getUserName(url);
		if (user != null && user.length() > 0 && UserSettings.getInstance().getServerAlias(url) == null) {
			UserSettings.getInstance().saveServer(url, PathUtils.getDisplayName(url));
		}
	}
}
