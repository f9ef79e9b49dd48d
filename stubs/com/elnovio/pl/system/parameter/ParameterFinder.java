// Stand-in for the platform's parameter finder, over the in-memory store.
package com.elnovio.pl.system.parameter;

import com.elnovio.pl.system.bundle.BeanStore;
import com.elnovio.pl.system.bundle.EntityBundleImpl;

import gw.pl.parameter.entity.Parameter;
import gw.pl.parameter.typekey.ParameterType;

public class ParameterFinder {
  /** The committed parameter with this name and type, or null. */
  public Parameter findByNameAndType(String name, ParameterType type) {
    for (BeanStore.Row row : BeanStore.rows(Parameter.TYPE.get())) {
      if (name.equals(row.values.get("ParameterName")) && type == row.values.get("ParameterType")) {
        return new EntityBundleImpl().loadBean(row.key);
      }
    }
    return null;
  }
}
