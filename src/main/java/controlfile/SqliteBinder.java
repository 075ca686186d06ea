/*
 * Each call is forwarded to the wrapped SQLiteProgram with the same index, which SQLite counts
 * from 1, and bindText maps onto bindString. close closes the wrapped program itself, so nothing
 * should be bound through the binder after it.
 */
package controlfile;

import android.database.sqlite.SQLiteProgram;

/**
 * StatementBinder的sqlite版本
 */
class SqliteBinder implements StatementBinder {
    private final SQLiteProgram statement;

    SqliteBinder(SQLiteProgram statement) {
        this.statement = statement;
    }

    /** {@inheritDoc} */
    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    /** {@inheritDoc} */
    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    /** {@inheritDoc} */
    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    /** {@inheritDoc} */
    @Override
    public void bindText(int index, String value) {
        statement.bindString(index, value);
    }

    /** {@inheritDoc} */
    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        statement.close();
    }
}
