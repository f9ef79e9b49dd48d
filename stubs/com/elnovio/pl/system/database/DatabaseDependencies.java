// Stand-in for the platform's registry of database services.
package com.elnovio.pl.system.database;

import com.elnovio.pl.system.database.config.DatabaseConfiguration;

/** Static registry: get/set pairs; a getter makes the standard service when none is set. */
public class DatabaseDependencies {
  private static Database _database;
  private static DatabaseConfiguration _databaseConfiguration;
  private static TypeListTableMetadataFactory _typeListTableMetadataFactory;

  public static synchronized Database getDatabase() {
    if (_database == null) {
      _database = new StandardDatabase();
    }
    return _database;
  }

  public static synchronized void setDatabase(Database database) {
    _database = database;
  }

  /** When none is set, the configuration is read from the default config file. */
  public static synchronized DatabaseConfiguration getDatabaseConfiguration() {
    if (_databaseConfiguration == null) {
      DatabaseConfiguration configuration = new DatabaseConfiguration();
      try {
        configuration.start();
      } catch (Exception e) {
        throw new RuntimeException("Could not start database configuration: " + e.getMessage(), e);
      }
      _databaseConfiguration = configuration;
    }
    return _databaseConfiguration;
  }

  public static synchronized void setDatabaseConfiguration(DatabaseConfiguration databaseConfiguration) {
    _databaseConfiguration = databaseConfiguration;
  }

  public static synchronized TypeListTableMetadataFactory getTypeListTableMetadataFactory() {
    if (_typeListTableMetadataFactory == null) {
      _typeListTableMetadataFactory = new TypeListTableMetadataFactory();
    }
    return _typeListTableMetadataFactory;
  }
}
