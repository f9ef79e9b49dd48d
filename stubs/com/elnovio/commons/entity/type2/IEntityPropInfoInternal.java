// Stand-in for the platform's internal entity property info.
package com.elnovio.commons.entity.type2;

import gw.entity.IEntityPropertyInfo;

public interface IEntityPropInfoInternal extends IEntityPropertyInfo {
  /** The class of the values: a typekey class, an entity interface, an array of beans, ... */
  Class<?> getJavaType();

  /** For an array, the property of the elements that points back at the owner; null otherwise. */
  String getForeignKeyName();
}
