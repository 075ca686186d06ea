package controlfile;

import com.hierynomus.smbj.share.File;

import java.io.IOException;

/** An open file on an smbj share, read and written at explicit file offsets. */
class SmbFileHandle {
	private final File file;

	SmbFileHandle(File file) {
		this.file = file;
	}

	/** Reads up to len bytes at fileOffset into b[off..]; -1 at the end of the file. */
	public int read(long fileOffset, byte[] b, int off, int len) throws IOException {
		return file.read(b, fileOffset, off, len);
	}

	/** Writes b[off..off+len) at fileOffset; returns the count written. */
	public long write(byte[] b, int off, int len, long fileOffset) throws IOException {
		return file.write(b, fileOffset, off, len);
	}

	public void close() throws IOException {
		file.close();
	}
}
