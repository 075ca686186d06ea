package controlfile;

import java.io.IOException;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

/** Writes an SMB file from a byte offset on; the bytes around the written range stay. */
class SmbOffsetOutputStream extends OutputStream {
	private final SmbRandomAccessFile file;

	SmbOffsetOutputStream(SmbFile smbFile, long offset) throws IOException {
		file = new SmbRandomAccessFile(smbFile, "rw");
		file.seek(offset);
	}

	@Override
	public void write(int b) throws IOException {
		file.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
