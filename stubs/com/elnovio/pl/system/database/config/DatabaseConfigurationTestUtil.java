// Stand-in for the platform's test helper that installs a database configuration.
package com.elnovio.pl.system.database.config;

import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.server.config.database.DatabaseXMLNode;

public class DatabaseConfigurationTestUtil {

  /** Installs a database configuration holding the given {@code <database>} element. */
  public static void setDatabaseXMLNode(DatabaseXMLNode databaseXMLNode) {
    DatabaseConfiguration configuration = new DatabaseConfiguration();
    configuration.setDatabaseXMLNode(databaseXMLNode);
    DatabaseDependencies.setDatabaseConfiguration(configuration);
  }
}
