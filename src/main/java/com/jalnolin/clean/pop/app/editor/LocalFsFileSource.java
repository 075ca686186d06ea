/*
 * Exposes a local file as a DataSource through LocalFileOps, using an opaque handle. read, seek
 * and position open that handle on first use, and close releases it. length and exists run a fresh
 * stat by path on every call and never touch the handle, while the stream methods open their own
 * streams by path. Failures are rethrown unchecked through sneakyThrow, so the overridden methods
 * need no throws clause.
 */
package com.jalnolin.clean.pop.app.editor;

import com.manager.fs.FileStatEntry;
import com.manager.fs.impl.local.LocalFileOps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFsFileSource extends DataSource {

    private File file = null;
    private String path = null;
    /**
     * A null handle means not yet opened or already closed; after close, the next read, seek or
     * position call opens a new one.
     */
    private Object handle = null;

    public LocalFsFileSource(File file) {
        this.file = file;
        this.path = this.file.getAbsolutePath();
    }

    @Override
    public int read(byte[] buf, int off, int len) {
        try {
            if (null == handle) {
                handle = LocalFileOps.open(path);
                if (null == handle) {
                    throw new IOException("fail to open file.");
                }
            }

            int ret = LocalFileOps.read(handle, buf, off, len);
            // Any return of 0 or less is reported as -1, the end-of-stream value. A call with len
            // 0 that reads nothing therefore also yields -1.
            return (ret > 0) ? ret : -1;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void seek(long pos) {
        try {
            if (null == handle) {
                handle = LocalFileOps.open(path);
                if (null == handle) {
                    throw new IOException("fail to open file.");
                }
            }

            LocalFileOps.seek(handle, pos, 0);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public long position() {
        try {
            if (null == handle) {
                handle = LocalFileOps.open(path);
                if (null == handle) {
                    throw new IOException("fail to open file.");
                }
            }

            // The position is whatever the seek call returns when asked to move by 0 with mode
            // argument 1, so it does not change where the next read starts.
            return LocalFileOps.seek(handle, 0, 1);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public long length() {
        FileStatEntry fileStat = LocalFileOps.stat(path);
        if (null != fileStat) {
            return fileStat.size;
        }
        // -1 separates a failed stat, such as a missing file, from a real size of 0.
        return -1;
    }

    @Override
    public void close() {
        if (null != handle) {
            LocalFileOps.close(handle);
            handle = null;
        }
    }

    @Override
    public InputStream openInputStream() {
        return LocalFileOps.openInputStream(path);
    }

    @Override
    public OutputStream openOutputStream() {
        return LocalFileOps.openOutputStream(path);
    }

    @Override
    public boolean exists() {
        FileStatEntry fileStat = LocalFileOps.stat(path);
        return null != fileStat;
    }

    @Override
    public String getPath() {
        return path;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(t)" so
        // the compiler sees that the path ends.
        throw (T) thrown;
    }
}
