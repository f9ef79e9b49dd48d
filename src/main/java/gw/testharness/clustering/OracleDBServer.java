package gw.testharness.clustering;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An external Oracle database; a reset drops the objects of the connecting user's schema.
 */
class OracleDBServer extends ExternalDBServer {

  /**
   * Object types dropped by a reset, tables first; indexes, constraints and triggers go with their tables.
   */
  private static final List<String> DROPPED_TYPES = Arrays.asList(
      "TABLE", "VIEW", "SEQUENCE", "SYNONYM", "PROCEDURE", "FUNCTION", "PACKAGE", "TYPE");

  OracleDBServer(String url) {
    super(url, "oracle");
  }

  @Override
  protected void dropObjects(Statement statement) throws SQLException {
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
  }
}
