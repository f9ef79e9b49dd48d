// Stand-in for the platform's lazy holder of an entity type (the TYPE field of entity interfaces).
package com.elnovio.commons.entity.type2;

import gw.entity.IEntityType;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;

import java.lang.reflect.Array;

public final class EntityTypeRef<T extends Bean> {
  private final Class<T> _iface;
  private final boolean _abstract;
  private EntityTypeImpl _type;

  public EntityTypeRef(Class<T> iface) {
    this(iface, false);
  }

  public EntityTypeRef(Class<T> iface, boolean isAbstract) {
    _iface = iface;
    _abstract = isAbstract;
  }

  /** Built on first use, after the interface's fields are set. */
  public synchronized IEntityType get() {
    if (_type == null) {
      _type = new EntityTypeImpl(_iface, _abstract);
    }
    return _type;
  }

  @SuppressWarnings("unchecked")
  public T newInstance(Bundle bundle) {
    return (T) bundle.newBeanInstance(get());
  }

  public PropRef prop(String name, Class<?> javaType) {
    return new PropRef(this, name, javaType, null);
  }

  /** An array whose elements are the beans whose foreignKey property points at the owner. */
  public PropRef array(String name, Class<?> elementType, String foreignKey) {
    return new PropRef(this, name, Array.newInstance(elementType, 0).getClass(), foreignKey);
  }
}
