package gw.testharness.clustering;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An external database at a given JDBC URL (user and password in the URL). It runs on its own, so there is nothing
 * to start or stop; a reset drops the objects of the connecting user's schema.
 */
abstract class ExternalDBServer implements IDatabaseServer {

  private final String _url;
  private final String _dbtype;

  ExternalDBServer(String url, String dbtype) {
    _url = url;
    _dbtype = dbtype;
  }

  @Override
  public void start(int port) {
    ClusterTest.log("Using the " + _dbtype + " database at " + _url);
  }

  @Override
  public void stop() {
  }

  @Override
  public void reset() {
    ClusterTest.log("Resetting the Database by dropping all objects...");
    try (Connection connection = DriverManager.getConnection(_url);
         Statement statement = connection.createStatement()) {
      dropObjects(statement);
    } catch (SQLException e) {
      throw new RuntimeException("Cannot reset database", e);
    }
    ClusterTest.log("Database is reset.");
  }

  /**
   * Drops the objects of the schema through the statement.
   */
  protected abstract void dropObjects(Statement statement) throws SQLException;

  @Override
  public String getJdbcUrl() {
    return _url;
  }

  @Override
  public String getClusterDatabaseConfigTemplate() {
    return "<database name=\"${appName}Database\" dbtype=\"" + _dbtype + "\" printcommands=\"false\" autoupgrade=\"true\" checker=\"false\">\n" +
        "  <dbcp-connection-pool jdbc-url=\"${jdbcUrl}\"/>\n" +
        "</database>";
  }
}
