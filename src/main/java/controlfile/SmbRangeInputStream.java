/*
 * Exposes a byte window of a file on an SMB share as an InputStream: reading starts at the given
 * file offset and stops after size bytes. The offset field tracks the next file offset sent to the
 * server, and position counts bytes already returned.
 */
package controlfile;

import com.jalnolin.clean.util.Logger;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;

class SmbRangeInputStream extends InputStream {
	private final SmbFileHandle smbFileHandle;
	private long offset;
	private final long size;
	private long position;

	public SmbRangeInputStream(SmbShare share, String key, long offset, long size) throws IOException {
		try {
			smbFileHandle = share.openFile(key, EnumSet.of(AccessMask.GENERIC_READ), SMB2CreateDisposition.FILE_OPEN);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException();
		}
		this.offset = offset;
		this.size = size;
		this.position = 0;
		Logger.e("", "readSize:" + size);
	}

	@Override
	public void close() throws IOException {
		try {
			smbFileHandle.close();
			super.close();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException();
		}
	}

	@Override
	public int read(byte[] b, int offset, int len) throws IOException {
		Logger.e("", "byteOffset:" + offset + ",byteCount:" + len);

		if (offset < 0 || len < 0 || offset + len > b.length) {
			throw new IOException("IndexOutOfBounds");
		}

		try {
			// a size of 0 means the read is not limited
			if (size == 0) {
				int l = smbFileHandle.read(this.offset, b, offset, len);
				if (l >= 0) {
					position += l;
					this.offset += l;
				}
				return l;
			}

			long left = size - position;

			if (left == 0) {
				Logger.e("", "left:" + left);
				return -1;
			}

			int l;
			// Reads at most what remains of the window: with size 100 and position 90, a request
			// for 64 bytes reads only 10. The cast is in range because left is no more than len in
			// that branch.
			if (len < left) {
				l = smbFileHandle.read(this.offset, b, offset, len);
			} else {
				l = smbFileHandle.read(this.offset, b, offset, (int) left);
			}
			if (l >= 0) {
				position += l;
				this.offset += l;
			}

			Logger.e("", "readed return:" + l);
			Logger.e("", "total readed:" + position);
			return l;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException();
		}
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read() throws IOException {
		long left = size - position;
		if (left == 0) {
			return -1;
		}
		// Delegates to the array read for one byte and masks it to 0 to 255, so a byte value of -1
		// is not mistaken for end of stream.
		byte[] buffer = new byte[8];
		int s = read(buffer, 0, 1);
		int l = s == -1 ? -1 : (buffer[0] & 0xff);
		return l;
	}
}
