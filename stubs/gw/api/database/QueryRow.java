// Stand-in for the platform's row of selected query columns.
package gw.api.database;

import java.util.Map;

public class QueryRow {
  private final Map<String, Object> _columns;

  public QueryRow(Map<String, Object> columns) {
    _columns = columns;
  }

  /** The value of the column named "Entity.Property". */
  public Object getColumn(String name) {
    return _columns.get(name);
  }
}
