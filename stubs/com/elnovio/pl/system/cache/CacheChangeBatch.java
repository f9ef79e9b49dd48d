// Stand-in for the platform's batch of bean changes that global caches exchange over the cluster.
package com.elnovio.pl.system.cache;

import com.elnovio.pl.system.cache2.CacheChange;

import gw.entity.IEntityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheChangeBatch implements Serializable {
  private final List<CacheChange> _inserted = new ArrayList<CacheChange>();
  private final List<CacheChange> _updated = new ArrayList<CacheChange>();
  private final List<CacheChange> _removed = new ArrayList<CacheChange>();

  public CacheChangeBatch addInserted(CacheChange change) {
    _inserted.add(change);
    return this;
  }

  public CacheChangeBatch addUpdated(CacheChange change) {
    _updated.add(change);
    return this;
  }

  public CacheChangeBatch addRemoved(CacheChange change) {
    _removed.add(change);
    return this;
  }

  public CacheChange[] getInsertedOfBeanClass(IEntityType type) {
    return ofType(_inserted, type);
  }

  public CacheChange[] getUpdatedOfBeanClass(IEntityType type) {
    return ofType(_updated, type);
  }

  public CacheChange[] getRemovedOfBeanClass(IEntityType type) {
    return ofType(_removed, type);
  }

  private static CacheChange[] ofType(List<CacheChange> changes, IEntityType type) {
    List<CacheChange> result = new ArrayList<CacheChange>();
    for (CacheChange change : changes) {
      if (type != null && change.getEntityName().equals(type.getName())) {
        result.add(change);
      }
    }
    return result.toArray(new CacheChange[result.size()]);
  }

  @Override
  public String toString() {
    return "inserted " + _inserted + ", updated " + _updated + ", removed " + _removed;
  }
}
