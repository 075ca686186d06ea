package controlfile;

import java.io.Closeable;

/**
 * Extends Closeable, so whoever obtains an instance must close it.
 */
public interface StatementBinder extends Closeable {
    void bindNull(int i);

    void bindDouble(int i, double d);

    void bindLong(int i, long j);

    void bindText(int i, String str);

    void bindBlob(int i, byte[] bArr);
}
