/*
 * Runs an H2 in-memory database and exposes it through a TCP server on a caller-chosen port, so
 * that several cluster server processes can share the same data. start opens a local connection
 * first, which creates the in-memory database and keeps it alive, and then starts the TCP
 * listener. getJdbcUrl builds the remote URL from the same port and database name, so it only
 * points at a live database after start. reset drops all objects through the held connection, and
 * stop shuts down the listener before closing that connection.
 */
package gw.testharness.clustering;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.Server;

/**
 * In-memory database manager for the H2 Database. Useful for clustering tests that wish simultaneous access to the servers' underlying
 * databases.
 */
class H2InMemoryServer implements IDatabaseServer {

  private static final String DB_NAME = "db";

  private static final String MVCC = ";MVCC=TRUE";

  /**
   * The ${appName} and ${jdbcUrl} placeholders are not filled here;
   * getClusterDatabaseConfigTemplate returns this text unchanged.
   */
  private static final String DB_CONFIG_TEMPLATE =
      "<database name=\"${appName}Database\" dbtype=\"h2\" printcommands=\"false\" autoupgrade=\"true\" checker=\"false\">\n" +
          "  <dbcp-connection-pool jdbc-url=\"${jdbcUrl}\"/>\n" +
          "</database>";

  /**
   * One active connection to the database in memory for it to be there until this very connection is closed.
   */
  private Connection _inMemoryDatabaseConnection;

  private Server _server;
  private int _port;
  private boolean _useMvcc = false;

  @Override
  public void start(int port) {
    _port = port;
    ClusterTest.log("Starting database on port " + _port + "...");
    try {
      Class.forName("org.h2.Driver");
      // H2 keeps a mem: database only while at least one connection to it is open, so this
      // connection must stay open until stop.
      _inMemoryDatabaseConnection = DriverManager.getConnection("jdbc:h2:mem:" + getDBName());
      // -tcpAllowOthers lets the TCP server accept connections from other hosts, not only from
      // localhost.
      String[] args = new String[]{
          "-tcpPort", Integer.toString(_port),
          "-tcpAllowOthers",
      };
      _server = Server.createTcpServer(args).start();
    } catch (Exception e) {
      throw new RuntimeException("Cannot start database", e);
    }
    ClusterTest.log("Database started.");
  }

  @Override
  public void stop() {
    ClusterTest.log("Stopping database on port " + _port + "...");
    try {
      _server.stop();
      // Any SQLException from either close step is swallowed, so stop never throws one.
      _inMemoryDatabaseConnection.close();
    } catch (SQLException ignored) {
    }
    ClusterTest.log("Database stopped.");
  }

  @Override
  public void reset() {
    ClusterTest.log("Resetting the Database by dropping all objects...");
    try (Statement statement = _inMemoryDatabaseConnection.createStatement()) {
      // Runs through the held local connection, which reaches the same database that the TCP
      // clients use.
      statement.execute("DROP ALL OBJECTS");
    } catch (SQLException e) {
      throw new RuntimeException("Cannot reset database", e);
    }
    ClusterTest.log("Database is reset.");
  }

  @Override
  public String getJdbcUrl() {
    return "jdbc:h2:tcp://localhost:" + _port + "/mem:" + getDBName();
  }

  @Override
  public String getClusterDatabaseConfigTemplate() {
    return DB_CONFIG_TEMPLATE;
  }


  public String getDBName() {
    // Appends ;MVCC=TRUE only when _useMvcc is set; the same name is used in the local and TCP
    // URLs, so both reach one database.
    return _useMvcc ? DB_NAME + MVCC : DB_NAME;
  }

  //entry point to quickly test this mechanism from the command line
  public static void main (String[] args) {
    H2InMemoryServer h2InMemoryServer = new H2InMemoryServer();
    h2InMemoryServer.start(5435);
    System.out.println(h2InMemoryServer.getJdbcUrl());
  }
}
