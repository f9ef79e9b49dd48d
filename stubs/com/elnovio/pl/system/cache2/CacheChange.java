// Stand-in for the platform's record of one changed bean in a cache change batch.
package com.elnovio.pl.system.cache2;

import gw.entity.IEntityType;

import java.io.Serializable;

public class CacheChange implements Serializable {
  private final String _entityName;
  private final Object _id;

  public CacheChange(IEntityType type, Object id) {
    _entityName = type.getName();
    _id = id;
  }

  public String getEntityName() {
    return _entityName;
  }

  @Override
  public String toString() {
    return _entityName + ":" + _id;
  }
}
