// Stand-in for the platform's query processor: runs a query against the in-memory store.
package com.elnovio.pl.system.database;

import com.elnovio.commons.system.database.QueryColumnBeanPath;
import gw.api.database.IQueryResult;
import gw.api.database.QueryRow;

/** Iterates the matching beans. */
public interface DBQueryProcessor<T> extends IQueryResult<T, T> {
  int getCount();

  IQueryResult<T, QueryRow> select(QueryColumnBeanPath[] columns);
}
