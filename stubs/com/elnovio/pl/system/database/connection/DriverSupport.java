// Stand-in for the platform's JDBC driver loading.
package com.elnovio.pl.system.database.connection;

import com.elnovio.pl.system.database.DBType;

import gw.pl.logging.LoggerCategory;

public class DriverSupport {

  /** Loads the JDBC driver of the type; a driver missing from the classpath is logged. */
  public static void initDrivers(DBType type) {
    try {
      Class.forName(type.getDriverClassName());
    } catch (ClassNotFoundException e) {
      LoggerCategory.TEST.warn("JDBC driver not on the classpath: " + type.getDriverClassName());
    }
  }
}
