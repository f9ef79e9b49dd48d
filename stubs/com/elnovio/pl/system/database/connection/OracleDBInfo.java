// Stand-in for the platform's Oracle connection details, with the system (DBA) login.
package com.elnovio.pl.system.database.connection;

/** The system login comes from the db.system.username and db.system.password system properties. */
public class OracleDBInfo extends DBInfo {
  OracleDBInfo(String url) {
    super(url);
  }

  public String getSystemUsername() {
    return System.getProperty("db.system.username");
  }

  public String getSystemPassword() {
    return System.getProperty("db.system.password");
  }
}
