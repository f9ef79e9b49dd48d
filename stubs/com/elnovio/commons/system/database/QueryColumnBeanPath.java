// Stand-in for the platform's path to a selected query column.
package com.elnovio.commons.system.database;

import gw.lang.reflect.IPropertyInfo;

public class QueryColumnBeanPath {
  private final IPropertyInfo _property;

  public QueryColumnBeanPath(IPropertyInfo property) {
    _property = property;
  }

  public IPropertyInfo getProperty() {
    return _property;
  }
}
