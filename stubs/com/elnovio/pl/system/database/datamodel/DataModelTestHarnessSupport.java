// Stand-in for the platform's shadow tables: copies of every table, kept per dataset in the same database.
package com.elnovio.pl.system.database.datamodel;

import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.StandardDatabase;
import com.elnovio.pl.system.database.connection.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The tables of the PUBLIC schema are the source tables; the shadow tables of a dataset are their
 * copies in the schema SHADOW_<dataset> (SHADOW_DEFAULT for the null dataset).
 */
public class DataModelTestHarnessSupport {
  private static final String SOURCE_SCHEMA = "PUBLIC";
  private static final String SHADOW_PREFIX = "SHADOW_";

  public static void copyFromSourceTablesToShadowTables(String dataSet) {
    String shadow = getShadowSchema(dataSet);
    try {
      Connection connection = getConnection();
      try (Statement statement = connection.createStatement()) {
        statement.execute("DROP SCHEMA IF EXISTS " + quote(shadow) + " CASCADE");
        statement.execute("CREATE SCHEMA " + quote(shadow));
        for (String table : getTables(connection, SOURCE_SCHEMA)) {
          statement.execute("CREATE TABLE " + quote(shadow) + "." + quote(table)
              + " AS SELECT * FROM " + quote(SOURCE_SCHEMA) + "." + quote(table));
        }
      }
    } catch (SQLException e) {
      throw new RuntimeException("Cannot save shadow tables of dataset " + dataSet + ": " + e.getMessage(), e);
    }
  }

  /**
   * Puts the rows of the dataset's shadow tables back into the source tables (a source table with
   * no shadow copy is emptied). Returns false, changing nothing, when the dataset was never saved.
   */
  public static boolean copyFromShadowTablesToSourceTables(String dataSet) throws SQLException {
    String shadow = getShadowSchema(dataSet);
    Connection connection = getConnection();
    if (!getSchemas(connection).contains(shadow)) {
      return false;
    }
    List<String> shadowTables = getTables(connection, shadow);
    try (Statement statement = connection.createStatement()) {
      statement.execute("SET REFERENTIAL_INTEGRITY FALSE");
      try {
        for (String table : getTables(connection, SOURCE_SCHEMA)) {
          statement.execute("DELETE FROM " + quote(SOURCE_SCHEMA) + "." + quote(table));
          if (shadowTables.contains(table)) {
            statement.execute("INSERT INTO " + quote(SOURCE_SCHEMA) + "." + quote(table)
                + " SELECT * FROM " + quote(shadow) + "." + quote(table));
          }
        }
      } finally {
        statement.execute("SET REFERENTIAL_INTEGRITY TRUE");
      }
    }
    return true;
  }

  /** True when shadow tables exist and every dataset has the source tables with their columns. */
  public static boolean areShadowTablesUpToDate() {
    try {
      Map<String, TreeSet<String>> columnsBySchema = new TreeMap<>();
      try (PreparedStatement query = getConnection().prepareStatement(
          "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
          + " WHERE TABLE_SCHEMA = ? OR TABLE_SCHEMA LIKE ?")) {
        query.setString(1, SOURCE_SCHEMA);
        query.setString(2, SHADOW_PREFIX + "%");
        try (ResultSet rs = query.executeQuery()) {
          while (rs.next()) {
            columnsBySchema.computeIfAbsent(rs.getString(1), s -> new TreeSet<>())
                .add(rs.getString(2) + "." + rs.getString(3) + " " + rs.getString(4));
          }
        }
      }
      TreeSet<String> source = columnsBySchema.remove(SOURCE_SCHEMA);
      if (columnsBySchema.isEmpty()) {
        return false;
      }
      for (TreeSet<String> shadowColumns : columnsBySchema.values()) {
        if (!shadowColumns.equals(source)) {
          return false;
        }
      }
      return true;
    } catch (SQLException e) {
      throw new RuntimeException("Cannot compare the shadow tables: " + e.getMessage(), e);
    }
  }

  /** The base tables of the schema. */
  public static List<String> getTables(Connection connection, String schema) throws SQLException {
    List<String> tables = new ArrayList<>();
    try (PreparedStatement query = connection.prepareStatement("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
        + " WHERE TABLE_SCHEMA = ? AND TABLE_TYPE = 'BASE TABLE' ORDER BY TABLE_NAME")) {
      query.setString(1, schema);
      try (ResultSet rs = query.executeQuery()) {
        while (rs.next()) {
          tables.add(rs.getString(1));
        }
      }
    }
    return tables;
  }

  private static List<String> getSchemas(Connection connection) throws SQLException {
    List<String> schemas = new ArrayList<>();
    try (Statement statement = connection.createStatement();
         ResultSet rs = statement.executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA")) {
      while (rs.next()) {
        schemas.add(rs.getString(1));
      }
    }
    return schemas;
  }

  private static String getShadowSchema(String dataSet) {
    return SHADOW_PREFIX + (dataSet == null ? "DEFAULT" : dataSet.toUpperCase().replaceAll("[^A-Z0-9_]", "_"));
  }

  private static String quote(String identifier) {
    return "\"" + identifier.replace("\"", "\"\"") + "\"";
  }

  private static Connection getConnection() throws SQLException {
    ConnectionPool pool = ((StandardDatabase) DatabaseDependencies.getDatabase()).getConnectionPool();
    if (pool == null) {
      throw new IllegalStateException("The database is not started");
    }
    return pool.getConnection();
  }
}
