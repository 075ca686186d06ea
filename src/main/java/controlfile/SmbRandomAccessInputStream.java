package controlfile;

import java.io.IOException;
import java.io.InputStream;

import jcifs.smb.SmbRandomAccessFile;

/** Reads an SMB file from its current position up to the given end (the file length). */
class SmbRandomAccessInputStream extends InputStream {
	private final SmbRandomAccessFile file;
	private final long end;

	SmbRandomAccessInputStream(SmbRandomAccessFile file, long end) {
		this.file = file;
		this.end = end;
	}

	@Override
	public int read() throws IOException {
		if (file.getFilePointer() >= end) {
			return -1;
		}
		return file.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		long left = end - file.getFilePointer();
		if (left <= 0) {
			return -1;
		}
		if (len > left) {
			len = (int) left;
		}
		return file.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
