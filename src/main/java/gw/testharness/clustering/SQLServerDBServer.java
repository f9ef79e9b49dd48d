/*
 * Resets a SQL Server schema by collecting DROP statements and then running them in one pass.
 * Every foreign key of the current schema is dropped first with ALTER TABLE, so no remaining
 * constraint references a table. The schema's objects are then dropped grouped by type, in the
 * order of DROPPED_TYPES.
 */
package gw.testharness.clustering;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An external SQL Server database; a reset drops the objects of the user's default schema.
 */
class SQLServerDBServer extends ExternalDBServer {

  /**
   * sys.objects type codes and the DROP statement for each, in drop order (foreign keys are dropped before).
   */
  private static final Map<String, String> DROPPED_TYPES = new LinkedHashMap<>();
  static {
    // The LinkedHashMap keeps insertion order, which is the drop order, so views go before the
    // tables they read; three function codes share one FUNCTION statement.
    DROPPED_TYPES.put("V", "VIEW");
    DROPPED_TYPES.put("U", "TABLE");
    DROPPED_TYPES.put("P", "PROCEDURE");
    DROPPED_TYPES.put("FN", "FUNCTION");
    DROPPED_TYPES.put("IF", "FUNCTION");
    DROPPED_TYPES.put("TF", "FUNCTION");
    DROPPED_TYPES.put("SO", "SEQUENCE");
    DROPPED_TYPES.put("SN", "SYNONYM");
  }

  SQLServerDBServer(String url) {
    super(url, "sqlserver");
  }

  @Override
  protected void dropObjects(Statement statement) throws SQLException {
    List<String> drops = new ArrayList<>();
    try (ResultSet rs = statement.executeQuery("SELECT OBJECT_NAME(parent_object_id), name FROM sys.foreign_keys WHERE schema_id = SCHEMA_ID()")) {
      while (rs.next()) {
        drops.add("ALTER TABLE " + quote(rs.getString(1)) + " DROP CONSTRAINT " + quote(rs.getString(2)));
      }
    }
    List<String[]> objects = new ArrayList<>();
    // RTRIM is needed because type is a fixed-width column, so 'U ' would not equal the key 'U'.
    try (ResultSet rs = statement.executeQuery("SELECT RTRIM(type), name FROM sys.objects WHERE schema_id = SCHEMA_ID()")) {
      while (rs.next()) {
        objects.add(new String[]{rs.getString(1), rs.getString(2)});
      }
    }
    // Objects whose type code is not a key, such as the foreign keys already queued above, are
    // skipped.
    for (Map.Entry<String, String> type : DROPPED_TYPES.entrySet()) {
      for (String[] object : objects) {
        if (object[0].equals(type.getKey())) {
          drops.add("DROP " + type.getValue() + " " + quote(object[1]));
        }
      }
    }
    for (String drop : drops) {
      statement.execute(drop);
    }
  }

  /**
   * Bracket-quotes an identifier, doubling each ']', so a name a]b becomes [a]]b].
   */
  private static String quote(String name) {
    return "[" + name.replace("]", "]]") + "]";
  }
}
