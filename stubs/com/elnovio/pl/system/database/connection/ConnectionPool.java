// Stand-in for the platform's connection pool: one shared connection, opened on demand.
package com.elnovio.pl.system.database.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionPool {
  private final DBInfo _dbInfo;
  private Connection _connection;

  public ConnectionPool(DBInfo dbInfo) {
    _dbInfo = dbInfo;
  }

  public synchronized Connection getConnection() throws SQLException {
    if (_connection == null || _connection.isClosed()) {
      _connection = DriverManager.getConnection(_dbInfo.getDBUrl(), _dbInfo.getDBUser(), _dbInfo.getDBPassword());
    }
    return _connection;
  }

  /** Closes the connection; the next getConnection opens a new one. */
  public synchronized void disconnectFromDatabase() {
    if (_connection != null) {
      try {
        _connection.close();
      } catch (SQLException ignored) {
        // the connection is dropped either way
      }
      _connection = null;
    }
  }
}
