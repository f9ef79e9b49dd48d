// Stand-in for the platform's database service, over the H2 database at the configured jdbc url.
package com.elnovio.pl.system.database;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.pl.system.database.connection.ConnectionPool;
import com.elnovio.pl.system.database.connection.DBInfo;
import com.elnovio.pl.system.database.datamodel.DataModelTestHarnessSupport;
import com.elnovio.pl.system.database.schema.UpgradeCallback;
import com.elnovio.pl.system.database.schema.UpgraderContext;
import com.elnovio.pl.system.database.schema.version.SchemaVersion;
import com.elnovio.pl.system.exception.UpgradeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starting compares the schema version kept in the SCHEMAVERSION table with the one the metadata
 * describes: an older or missing version is upgraded (the new version is written), an equal one
 * needs no upgrade, a later one is a schema error. The upgrade callbacks are told of each step.
 */
public class StandardDatabase implements Database {
  private static final String VERSION_TABLE = "SCHEMAVERSION";
  private static final List<UpgradeCallback> _callbacks = new CopyOnWriteArrayList<>();

  private ConnectionPool _connectionPool;
  private volatile boolean _starting;
  private volatile boolean _started;
  private boolean _startedFromEmptyDB;
  private boolean _upgradeKeyGenerator;

  public static void addCallback(UpgradeCallback callback) {
    _callbacks.add(callback);
  }

  public static void removeCallback(UpgradeCallback callback) {
    _callbacks.remove(callback);
  }

  public synchronized void start() throws Exception {
    if (_started) {
      return;
    }
    _starting = true;
    _connectionPool = new ConnectionPool(DBInfo.getDBInfo());
    for (UpgradeCallback callback : _callbacks) {
      callback.databaseStart();
    }
    SchemaVersion current = getSchemaVersion();
    SchemaVersion target = SchemaVersion.of(MetadataDependencies.getMetadataProperties());
    _startedFromEmptyDB = !current.hasVersion();
    int comparison = current.compareTo(target);
    if (comparison == 0) {
      for (UpgradeCallback callback : _callbacks) {
        callback.upgradeNotRequired(current);
      }
    } else if (comparison < 0) {
      upgrade(current, target);
    } else {
      UpgradeException error = new UpgradeException("The database schema version " + current
          + " is later than the version of this server, " + target);
      boolean fail = true;
      for (UpgradeCallback callback : _callbacks) {
        fail &= callback.schemaError(error);
      }
      if (fail) {
        throw error;
      }
    }
    _started = true;
    _starting = false;
  }

  private void upgrade(SchemaVersion current, SchemaVersion target) throws SQLException {
    UpgraderContext.setActiveContext(new UpgraderContext(null, 0));
    try {
      for (UpgradeCallback callback : _callbacks) {
        callback.beforeUpgrade(current, target);
      }
      Connection connection = _connectionPool.getConnection();
      try (Statement statement = connection.createStatement()) {
        statement.execute("CREATE TABLE IF NOT EXISTS " + VERSION_TABLE + " (ID INT PRIMARY KEY, VERSION VARCHAR(100) NOT NULL)");
      }
      try (PreparedStatement merge = connection.prepareStatement("MERGE INTO " + VERSION_TABLE + " KEY (ID) VALUES (1, ?)")) {
        merge.setString(1, target.toString());
        merge.executeUpdate();
      }
      for (UpgradeCallback callback : _callbacks) {
        callback.afterUpgrade(target);
      }
    } finally {
      UpgraderContext.setActiveContext(null);
    }
  }

  /** The schema version the database holds, NONE when it holds none. */
  public SchemaVersion getSchemaVersion() throws SQLException {
    Connection connection = _connectionPool.getConnection();
    if (!DataModelTestHarnessSupport.getTables(connection, "PUBLIC").contains(VERSION_TABLE)) {
      return SchemaVersion.NONE;
    }
    try (Statement statement = connection.createStatement();
         ResultSet rs = statement.executeQuery("SELECT VERSION FROM " + VERSION_TABLE + " WHERE ID = 1")) {
      return SchemaVersion.parse(rs.next() ? rs.getString(1) : null);
    }
  }

  public synchronized void stop() {
    if (_connectionPool != null) {
      _connectionPool.disconnectFromDatabase();
    }
    _started = false;
    _starting = false;
  }

  public boolean isStarted() {
    return _started;
  }

  public boolean isStarting() {
    return _starting;
  }

  /** Drops the open connection, so nothing read before the contents changed is kept. */
  public void reset() {
    _connectionPool.disconnectFromDatabase();
  }

  public boolean areShadowTablesUpToDate() {
    return DataModelTestHarnessSupport.areShadowTablesUpToDate();
  }

  public boolean isStartedFromEmptyDB() {
    return _startedFromEmptyDB;
  }

  /** The pool of the started database, null before the first start. */
  public ConnectionPool getConnectionPool() {
    return _connectionPool;
  }

  /** New keys come from the upgrade key generator (as upgrade triggers need) until the default is set back. */
  public void setUpgradeKeyGenerator() {
    _upgradeKeyGenerator = true;
  }

  public void setDefaultKeyGenerator() {
    _upgradeKeyGenerator = false;
  }

  public boolean isUpgradeKeyGenerator() {
    return _upgradeKeyGenerator;
  }
}
