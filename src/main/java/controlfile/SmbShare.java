package controlfile;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;
import com.jalnolin.clean.util.PathUtils;

import java.io.IOException;
import java.util.EnumSet;

/**
 * A connected smbj disk share. Paths may be given as full smb:// urls of this share or relative to
 * the share's root.
 */
class SmbShare {
	private final DiskShare share;
	/** "smb://host[:port]/share/" without credentials. */
	private final String root;

	SmbShare(DiskShare share, String root) {
		this.share = share;
		this.root = root;
	}

	/** The path inside the share, with "\" separators and no leading or trailing separator. */
	String toSharePath(String path) {
		String p = PathUtils.stripCredentials(path);
		if (p.regionMatches(true, 0, root, 0, root.length())) {
			p = p.substring(root.length());
		} else if (p.regionMatches(true, 0, root, 0, root.length() - 1) && p.length() == root.length() - 1) {
			p = "";
		}
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.replace('/', '\\');
	}

	public SmbFileHandle openFile(String path, EnumSet<AccessMask> access, SMB2CreateDisposition disposition) throws IOException {
		return new SmbFileHandle(share.openFile(toSharePath(path), access, null, SMB2ShareAccess.ALL, disposition, null));
	}

	public boolean isDirectory(String path) {
		String p = toSharePath(path);
		return p.length() == 0 || share.folderExists(p);
	}

	public boolean isFile(String path) {
		return share.fileExists(toSharePath(path));
	}
}
