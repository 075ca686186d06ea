/*
 * Adapts an SQLiteStatement to SqlCommand by passing the two execute calls straight through to it;
 * the same statement is also handed to SqliteBinder.
 */
package controlfile;

import android.database.sqlite.SQLiteStatement;

class SqliteStatementWrapper extends SqliteBinder implements SqlCommand {
  private final SQLiteStatement statement;

  SqliteStatementWrapper(SQLiteStatement statement) {
    super(statement);
    this.statement = statement;
  }

  @Override public int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  @Override public long executeInsert() {
    return statement.executeInsert();
  }
}
