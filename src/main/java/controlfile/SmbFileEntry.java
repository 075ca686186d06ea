/*
 * Represents a file or directory on an SMB share. One constructor derives name, size and kind from
 * a share listing entry, the other from a path and a directory flag, and setName keeps directory
 * paths slash-terminated.
 */
package controlfile;

import com.hierynomus.msfscc.FileAttributes;
import com.manager.fs.BaseFileEntry;
import com.manager.fs.FileKind;
import com.manager.fs.FileSystemException;

import java.util.EnumSet;

class SmbFileEntry extends BaseFileEntry {
	protected boolean shareWritable = true;
	protected boolean selectable = true;

	public SmbFileEntry(SmbFileInfo share, String key) {
		super(key);
		String shareName = share.getName();
		try {
			// Attributes arrive as a bitmask decoded into an enum set; if decoding fails, size and
			// kind keep their previous values, but the name is still applied below.
			EnumSet<FileAttributes> attributes = SmbAttributes.parser.parse(share.getAttributes(), FileAttributes.class);
			if (attributes.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY) && shareName.endsWith("/")) {
				shareName = shareName.substring(0, shareName.length() - 1);
			}
			size = share.getSize();
			if (attributes.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
				fileType = FileKind.DIRECTORY;
			} else {
				fileType = FileKind.FILE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setName(shareName);
	}

	public SmbFileEntry(String source, boolean isDirectory) {
		super(source);
		if (isDirectory) {
			fileType = FileKind.DIRECTORY;
		} else {
			fileType = FileKind.FILE;
		}
	}

	@Override
	public void setName(String name) {
		boolean hasName = this.name != null;
		super.setName(name);
		// directories keep a trailing slash once a name was already set
		if (hasName && getFileType().isDirectory()) {
			if (!this.rawPath.endsWith("/")) {
				this.rawPath = this.rawPath + "/";
			}

			if (!path.endsWith("/")) {
				path = path + "/";
			}
		}
	}

	@Override
	public boolean isVirtual() {
		try {
			// Checks on the server that rawPath still exists with the same kind; any failure is
			// rethrown as FileSystemException.
			SmbShare share = SmbClient.getShare(path);
			if (fileType == FileKind.DIRECTORY) {
				return share.isDirectory(rawPath);
			}
			return share.isFile(rawPath);
		} catch (Exception e) {
			throw new FileSystemException(e);
		}

	}

	@Override
	protected boolean canRead() {
		return selectable;
	}

	@Override
	protected boolean canWrite() {
		return shareWritable;
	}

	@Override
	protected boolean canDelete() {
		return canWrite();
	}
}
