// Stand-in for the platform's base bean interface.
package gw.pl.persistence.core;

import gw.entity.IEntityType;

/**
 * A bean of an entity type, living in a bundle. Property values are read and written by name.
 */
public interface Bean {
  Bundle getBundle();

  Key getID();

  boolean isNew();

  IEntityType getIntrinsicType();

  Object getFieldValue(String name);

  void setFieldValue(String name, Object value);
}
