// Stand-in for the platform's public entity query.
package gw.api.database;

import com.elnovio.pl.system.database.impl.QueryImpl;
import gw.entity.IEntityType;

public class Query<T> {
  private final QueryImpl<T> _query;

  Query(IEntityType type) {
    _query = new QueryImpl<>(type);
  }

  /** Every committed bean of the type. */
  public IQueryResult<T, T> select() {
    return _query.getProcessor();
  }
}
