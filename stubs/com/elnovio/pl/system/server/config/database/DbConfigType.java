// Stand-in for the platform's database types as named by the dbtype attribute of the database config.
package com.elnovio.pl.system.server.config.database;

public enum DbConfigType {
  H2("h2"),
  ORACLE("oracle"),
  SQL_SERVER("sqlserver"),
  DB2("db2");

  private final String _code;

  DbConfigType(String code) {
    _code = code;
  }

  public static DbConfigType fromCode(String code) {
    for (DbConfigType type : values()) {
      if (type._code.equalsIgnoreCase(code)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unknown dbtype: " + code);
  }

  /** The config code, e.g. "h2"; backup names carry it. */
  @Override
  public String toString() {
    return _code;
  }
}
