// Stand-in for the platform's finder of plain entity instances, over the in-memory store.
package com.elnovio.pl.system.database;

import com.elnovio.pl.system.bundle.BeanStore;
import com.elnovio.pl.system.bundle.EntityBundleImpl;

import gw.entity.IEntityType;

import java.util.ArrayList;
import java.util.List;

public class CoreFinder {
  /** Every committed bean of the type, in commit order. */
  public List<Object> baseGetAllInstances(IEntityType type) {
    EntityBundleImpl bundle = new EntityBundleImpl();
    List<Object> beans = new ArrayList<Object>();
    for (BeanStore.Row row : BeanStore.rows(type)) {
      beans.add(bundle.loadBean(row.key));
    }
    return beans;
  }
}
