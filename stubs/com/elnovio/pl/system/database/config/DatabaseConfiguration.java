// Stand-in for the platform's database configuration, read from one <database> config file.
package com.elnovio.pl.system.database.config;

import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.server.config.ConfigParser;
import com.elnovio.pl.system.server.config.database.DatabaseXMLNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Reads the {@code <database>} element from the file named by the gw.database.config system
 * property, else from the database-config.xml resource shipped with the main code.
 */
public class DatabaseConfiguration {
  public static final String CONFIG_FILE_PROP = "gw.database.config";
  public static final String DEFAULT_CONFIG_RESOURCE = "database-config.xml";

  private DatabaseXMLNode _databaseXMLNode;

  public static void init() {
    DatabaseDependencies.setDatabaseConfiguration(new DatabaseConfiguration());
  }

  public void start() throws IOException {
    String path = System.getProperty(CONFIG_FILE_PROP);
    String xml;
    if (path != null && !path.isEmpty()) {
      File file = new File(path);
      if (!file.isFile()) {
        throw new FileNotFoundException("Database config file not found: " + file.getAbsolutePath());
      }
      xml = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    } else {
      path = DEFAULT_CONFIG_RESOURCE;
      try (InputStream in = DatabaseConfiguration.class.getClassLoader().getResourceAsStream(path)) {
        if (in == null) {
          throw new FileNotFoundException("Database config resource not found: " + path);
        }
        xml = IOUtils.toString(in, StandardCharsets.UTF_8);
      }
    }
    _databaseXMLNode = ConfigParser.parseDatabase(xml, path);
  }

  public DatabaseXMLNode getDatabaseXMLNode() {
    return _databaseXMLNode;
  }

  void setDatabaseXMLNode(DatabaseXMLNode databaseXMLNode) {
    _databaseXMLNode = databaseXMLNode;
  }

  public UpgraderConfiguration getUpgraderConfiguration() {
    return new UpgraderConfiguration();
  }

  /** The upgrader's view of the configuration. */
  public class UpgraderConfiguration {
    public DataspaceConfig getDataspaceConfig() {
      return new DataspaceConfig(getDatabaseXMLNode().getUpgradeXMLNode().getOraDbDdlXMLNode().getTablespaces());
    }
  }
}
