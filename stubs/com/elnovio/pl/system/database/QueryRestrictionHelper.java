// Stand-in for the platform's helper that adds common restrictions to queries.
package com.elnovio.pl.system.database;

import gw.lang.reflect.IPropertyInfo;

public class QueryRestrictionHelper {
  private static final QueryRestrictionHelper INSTANCE = new QueryRestrictionHelper();

  public static QueryRestrictionHelper instance() {
    return INSTANCE;
  }

  /** A null prefix adds no restriction. */
  public void compareStartsWithIfNotNull(Query.Table table, IPropertyInfo property, String prefix) {
    if (prefix != null) {
      table.getRestriction().compareStartsWith(property, prefix);
    }
  }
}
