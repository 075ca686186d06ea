/*
 * Backs a DataSource with a RandomAccessFile that is opened once in the constructor and then used
 * by read, seek, position and close. The stream methods create a fresh FileInputStream or
 * FileOutputStream on each call, independent of the RandomAccessFile's position. If the open
 * fails, raf stays null and every positional call throws an IOException, which is rethrown
 * unchecked.
 */
package com.jalnolin.clean.pop.app.editor;

import android.os.Build;

import com.jalnolin.clean.pop.DeviceInfo;
import com.jalnolin.clean.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PlainFileSource extends DataSource {
    private File file = null;
    private RandomAccessFile raf = null;

    public PlainFileSource(File file, String mode) {
        this.file = file;
        // A null mode is replaced by "r" when the file exists but is not writable, or on Lollipop
        // and later when PathUtils marks the path as restricted; otherwise it becomes "rw", which
        // creates the file if it is missing.
        if (null == mode) {
            if ((file.exists() && !file.canWrite()) ||
                    (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP && PathUtils.isRestrictedPath(file.getAbsolutePath()))) {
                mode = "r";
            } else {
                mode = "rw";
            }
        }
        try {
            raf = new RandomAccessFile(file, mode);
        } catch (FileNotFoundException e) {
            // A failed open is only logged; the object is still built, with raf null, and the
            // failure surfaces at the first positional call.
            e.printStackTrace();
        }
    }

    @Override
    public int read(byte[] buf, int off, int len) {
        try {
            if (null == raf) throw new IOException("fail to open file.");

            // Returns -1 at end of file, as RandomAccessFile does.
            return raf.read(buf, off, len);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void seek(long pos) {
        try {
            if (null == raf) throw new IOException("fail to open file.");

            raf.seek(pos);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public long position() {
        try {
            if (null == raf) throw new IOException("fail to open file.");

            return raf.getFilePointer();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public long length() {
        try {
            long l = file.length();
            // File.length reports 0 both for an empty file and for a missing or unreadable one. A
            // 0 is therefore treated as an error only when raf failed to open; with raf open, 0 is
            // a real empty file.
            if (0 == l && (null == raf)) {
                throw new IOException("fail to open file.");
            }
            return l;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void close() {
        try {
            // Closing after a failed open does nothing instead of throwing.
            if (null == raf) return;
            raf.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public InputStream openInputStream() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null rather than throwing when the file cannot be opened, so callers must check
        // for null.
        return null;
    }

    @Override
    public OutputStream openOutputStream() {
        try {
            // FileOutputStream opens in truncating mode, so the existing content is discarded as
            // soon as this stream is created.
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public String getPath() {
        return file.getAbsolutePath();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
