package gw.testharness.clustering;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An external Oracle database at a given JDBC URL (user and password in the URL). It runs on its own, so there is
 * nothing to start or stop; a reset drops the objects of the connecting user's schema.
 */
class OracleDBServer implements IDatabaseServer {

  private static final String DB_CONFIG_TEMPLATE =
      "<database name=\"${appName}Database\" dbtype=\"oracle\" printcommands=\"false\" autoupgrade=\"true\" checker=\"false\">\n" +
          "  <dbcp-connection-pool jdbc-url=\"${jdbcUrl}\"/>\n" +
          "</database>";

  /**
   * Object types dropped by a reset, tables first; indexes, constraints and triggers go with their tables.
   */
  private static final List<String> DROPPED_TYPES = Arrays.asList(
      "TABLE", "VIEW", "SEQUENCE", "SYNONYM", "PROCEDURE", "FUNCTION", "PACKAGE", "TYPE");

  private final String _url;

  OracleDBServer(String url) {
    _url = url;
  }

  @Override
  public void start(int port) {
    ClusterTest.log("Using the Oracle database at " + _url);
  }

  @Override
  public void stop() {
  }

  @Override
  public void reset() {
    ClusterTest.log("Resetting the Database by dropping all objects...");
    try (Connection connection = DriverManager.getConnection(_url);
         Statement statement = connection.createStatement()) {
      List<String[]> objects = new ArrayList<>();
      try (ResultSet rs = statement.executeQuery("SELECT object_type, object_name FROM user_objects")) {
        while (rs.next()) {
          if (DROPPED_TYPES.contains(rs.getString(1))) {
            objects.add(new String[]{rs.getString(1), rs.getString(2)});
          }
        }
      }
      for (String type : DROPPED_TYPES) {
        for (String[] object : objects) {
          if (object[0].equals(type)) {
            statement.execute("DROP " + type + " \"" + object[1].replace("\"", "\"\"") + "\""
                + (type.equals("TABLE") ? " CASCADE CONSTRAINTS PURGE" : type.equals("TYPE") ? " FORCE" : ""));
          }
        }
      }
    } catch (SQLException e) {
      throw new RuntimeException("Cannot reset database", e);
    }
    ClusterTest.log("Database is reset.");
  }

  @Override
  public String getJdbcUrl() {
    return _url;
  }

  @Override
  public String getClusterDatabaseConfigTemplate() {
    return DB_CONFIG_TEMPLATE;
  }
}
