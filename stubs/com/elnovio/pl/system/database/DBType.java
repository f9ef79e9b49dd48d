// Stand-in for the platform's supported database types.
package com.elnovio.pl.system.database;

public enum DBType {
  H2("org.h2.Driver"),
  ORACLE("oracle.jdbc.OracleDriver"),
  SQL_SERVER("net.sourceforge.jtds.jdbc.Driver"),
  DB2("com.ibm.db2.jcc.DB2Driver");

  private final String _driverClassName;

  DBType(String driverClassName) {
    _driverClassName = driverClassName;
  }

  /** The type named by the dbtype of the database configuration. */
  public static DBType getCurrentType() {
    return valueOf(DatabaseDependencies.getDatabaseConfiguration().getDatabaseXMLNode().getDbtype().name());
  }

  public boolean isDB2() {
    return this == DB2;
  }

  public String getDriverClassName() {
    return _driverClassName;
  }
}
