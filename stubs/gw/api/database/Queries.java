// Stand-in for the platform's factory of public entity queries.
package gw.api.database;

import gw.entity.IEntityType;

public class Queries {
  public static <T> Query<T> createQuery(IEntityType type) {
    return new Query<>(type);
  }
}
