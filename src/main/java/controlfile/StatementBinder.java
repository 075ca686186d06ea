/*
 * Binds null, double, long, text or blob values to indexed parameters; closeable when done.
 */
package controlfile;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindNull(int index);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindText(int index, String value);

    void bindBlob(int index, byte[] value);
}
