// Stand-in for the platform's lookup of existing beans by public ID, over the in-memory store.
package com.elnovio.pl.system.exim;

import com.elnovio.pl.system.bundle.BeanStore;

import gw.entity.IEntityType;
import gw.pl.persistence.core.Key;

public class PublicIdFinderImpl {
  /** The key of the committed bean of the type with this public ID, or null. */
  public Key findKey(IEntityType type, String publicId) {
    for (BeanStore.Row row : BeanStore.rows(type)) {
      if (publicId.equals(row.values.get("PublicID"))) {
        return row.key;
      }
    }
    return null;
  }
}
