package controlfile;

import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;

/** One entry of an smbj folder listing: its name, attribute bits and size. */
class SmbFileInfo {
	private final String name;
	private final long attributes;
	private final long size;

	SmbFileInfo(FileIdBothDirectoryInformation info) {
		this.name = info.getFileName();
		this.attributes = info.getFileAttributes();
		this.size = info.getEndOfFile();
	}

	public String getName() {
		return name;
	}

	public long getAttributes() {
		return attributes;
	}

	public long getSize() {
		return size;
	}
}
