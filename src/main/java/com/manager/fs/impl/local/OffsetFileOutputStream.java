/*
 * Writes into a file from a given byte offset, opening it read-write and seeking there in the
 * constructor. Bytes before the offset are kept, and later ones are overwritten in place. Every
 * write goes straight to the unbuffered RandomAccessFile, which is why flush does nothing.
 */
package com.manager.fs.impl.local;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class OffsetFileOutputStream extends OutputStream {

    private RandomAccessFile raf;
    public OffsetFileOutputStream(File file, long offset) throws IOException {
        raf = new RandomAccessFile(file, "rw");
        raf.seek(offset);
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Only the low 8 bits of the int are written.
        raf.write((oneByte & 0xFF));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        raf.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        raf.write(buffer, offset, count);
    }
}
