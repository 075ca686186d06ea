/*
 * Writes into a remote file through an SMB2 handle opened for writing, starting at a given byte
 * offset. The stream keeps its own position, passes it with each write and then advances it by the
 * count the handle reports. FILE_OPEN_IF opens an existing file without truncating it or creates a
 * new one, so bytes outside the written range are kept.
 */
package controlfile;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;

import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumSet;

class SmbWriteStream extends OutputStream {
	private final SmbFileHandle file;
	private long position = 0;

	public SmbWriteStream(SmbShare share, String smbPath, long offset) throws IOException {
		try {
			file = share.openFile(smbPath, EnumSet.of(AccessMask.GENERIC_WRITE), SMB2CreateDisposition.FILE_OPEN_IF);
		} catch (IOException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new IOException();
		}

		// A zero or negative offset starts at byte 0.
		if (offset > 0) {
			position = offset;
		}
	}

	@Override
	public void close() throws IOException {
		try {
			file.close();
		} catch (IOException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new IOException();
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		try {
			long numWritten = file.write(buffer, offset, length, position);
			position += numWritten;
		} catch (IOException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new IOException();
		}
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		try {
			long numWritten = file.write(buffer, 0, buffer.length, position);
			position += numWritten;
		} catch (IOException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new IOException();
		}
	}

	@Override
	public void write(int oneByte) throws IOException {
		try {
			byte[] oneByteBuffer = new byte[1];
			oneByteBuffer[0] = (byte) oneByte;
			long numWritten = file.write(oneByteBuffer, 0, 1, position);
			position += numWritten;
		} catch (IOException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new IOException();
		}
	}

	/**
	 * Nothing is buffered here: every write goes straight to the handle, so flush has nothing to
	 * push.
	 */
	@Override
	public void flush() throws IOException {
		// no operation
	}
}
