// Stand-in for the platform's staging tables: rows waiting for the table import to check and load them.
package com.elnovio.pl.system.staging;

import gw.entity.IEntityType;
import gw.pl.persistence.core.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class StagingTables {
  private static final List<Row> ROWS = new ArrayList<Row>();

  private StagingTables() {
  }

  /**
   * A staged row of an entity's table. Values that refer to beans hold their keys; the row's own key
   * is the one other rows refer to it by.
   */
  public static final class Row {
    public final IEntityType type;
    public final Key key;
    public final Map<String, Object> values;

    public Row(IEntityType type, Key key, Map<String, Object> values) {
      this.type = type;
      this.key = key;
      this.values = Collections.unmodifiableMap(values);
    }
  }

  public static synchronized void insert(Row row) {
    ROWS.add(row);
  }

  public static synchronized List<Row> rows() {
    return new ArrayList<Row>(ROWS);
  }

  public static synchronized void delete(Predicate<Row> which) {
    ROWS.removeIf(which);
  }
}
