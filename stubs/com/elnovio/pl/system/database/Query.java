// Stand-in for the platform's internal entity query.
package com.elnovio.pl.system.database;

import gw.lang.reflect.IPropertyInfo;

public interface Query<T> {
  Table getPrimaryTableObject();

  DBQueryProcessor<T> getProcessor();

  interface Table {
    Restriction getRestriction();
  }

  /** Conditions on the table's rows; every condition added must hold. */
  interface Restriction {
    void compareEquals(IPropertyInfo property, Object value, boolean caseSensitive);

    void compareStartsWith(IPropertyInfo property, String prefix);
  }
}
