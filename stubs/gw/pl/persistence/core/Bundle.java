// Stand-in for the platform's bundle (unit of work) interface.
package gw.pl.persistence.core;

import gw.entity.IEntityType;

public interface Bundle {
  /** The underlying bundle: the bundle itself for a plain bundle. */
  Bundle getBundle();

  Bean newBeanInstance(IEntityType type);

  /** The bean with this key in this bundle, loaded from the store when not here yet; null if none. */
  <T> T loadBean(Key key);

  void delete(Object bean);

  void commit();
}
