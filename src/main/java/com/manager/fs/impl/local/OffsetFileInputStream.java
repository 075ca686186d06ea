/*
 * Reads a file starting at a given byte offset through a RandomAccessFile that the constructor
 * opens and seeks. If opening or seeking fails, the handle stays null and each method reports end
 * of stream, zero or nothing instead of throwing. The array reads and skip print I/O errors and
 * return -1 or 0. Only the single-byte read still throws them.
 */
package com.manager.fs.impl.local;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class OffsetFileInputStream extends InputStream {

    private RandomAccessFile raf;
    long length = 0;
    public OffsetFileInputStream(File file, long offset) {
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(offset);
            // length is the whole file size, not what remains after the offset, so available()
            // subtracts the current pointer.
            length = file.length();
        } catch (Exception e) {
            e.printStackTrace();
            raf = null;
        }
    }

    @Override
    public int read() throws IOException {
        if (raf == null) {
            return -1;
        }
        return raf.read();
    }

    @Override
    public int available() {
        if(raf == null) {
            return 0;
        }
        try {
            // For a 1000-byte file opened at offset 200, this reports 800 before any read and 700
            // after reading 100 bytes.
            return (int) (length - raf.getFilePointer());
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void close() {
        if(raf == null) {
            return;
        }
        try {
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int readlimit) {
    }

    @Override
    public int read(byte[] buffer) {
        if (raf == null) {
            return -1;
        }
        try {
            return raf.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        if (raf == null) {
            return -1;
        }
        try {
            return raf.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public synchronized void reset() {
        if (raf != null) {
            try {
                raf.seek(0L);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long skip(long n) {
        if (raf != null) {
            try {
                // skipBytes takes an int, so n is narrowed; near the end of the file it may skip
                // fewer bytes, and the count actually skipped is returned.
                return (long) raf.skipBytes((int) n);
            } catch (IOException e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }
}
