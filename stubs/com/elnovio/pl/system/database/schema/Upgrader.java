// Stand-in for the platform's schema upgrader.
package com.elnovio.pl.system.database.schema;

public class Upgrader {

  /** Shadow tables are kept when server.running.tests is true or gw.server.mode is dev. */
  public static boolean usingShadowTables() {
    return "true".equalsIgnoreCase(System.getProperty("server.running.tests"))
        || "dev".equalsIgnoreCase(System.getProperty("gw.server.mode"));
  }
}
