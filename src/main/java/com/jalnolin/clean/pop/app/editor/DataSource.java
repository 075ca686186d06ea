package com.jalnolin.clean.pop.app.editor;

import java.io.InputStream;
import java.io.OutputStream;

// The text an editor reads and writes: random access by byte offset, plus whole-file streams.
public abstract class DataSource {

    public abstract int read(byte[] buf, int off, int len);

    public abstract void seek(long pos);

    public abstract long position();

    public abstract long length();

    public abstract void close();

    public abstract InputStream openInputStream();

    public abstract OutputStream openOutputStream();

    public abstract boolean exists();

    public abstract String getPath();
}
