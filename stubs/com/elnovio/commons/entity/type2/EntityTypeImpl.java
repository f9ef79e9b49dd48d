// Stand-in for the platform's entity type, read from an entity interface's TYPE and *_PROP fields.
package com.elnovio.commons.entity.type2;

import gw.entity.IEntityType;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EntityTypeImpl implements IEntityType, ITypeInfo {
  private final Class<?> _iface;
  private final boolean _abstract;
  private final List<IEntityType> _supertypes = new ArrayList<>();
  private final Map<String, PropRef> _props = new LinkedHashMap<>();

  EntityTypeImpl(Class<?> iface, boolean isAbstract) {
    _iface = iface;
    _abstract = isAbstract;
    try {
      for (Class<?> sup : iface.getInterfaces()) {
        for (Field f : sup.getDeclaredFields()) {
          if (f.getName().equals("TYPE") && f.get(null) instanceof EntityTypeRef) {
            _supertypes.add(((EntityTypeRef<?>) f.get(null)).get());
          }
        }
      }
      for (Field f : iface.getDeclaredFields()) {
        if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof PropRef) {
          _props.put(((PropRef) f.get(null)).getName(), (PropRef) f.get(null));
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public Class<?> getBackingInterface() {
    return _iface;
  }

  @Override
  public String getName() {
    return _iface.getName();
  }

  @Override
  public String getRelativeName() {
    return _iface.getSimpleName();
  }

  @Override
  public boolean isAbstract() {
    return _abstract;
  }

  @Override
  public boolean isAssignableFrom(IType type) {
    return type instanceof IEntityType && _iface.isAssignableFrom(((IEntityType) type).getBackingInterface());
  }

  @Override
  public ITypeInfo getTypeInfo() {
    return this;
  }

  /** Declared here or on a supertype; null when the type has no such property. */
  @Override
  public IPropertyInfo getProperty(CharSequence name) {
    IPropertyInfo p = _props.get(name.toString());
    for (int i = 0; p == null && i < _supertypes.size(); i++) {
      p = _supertypes.get(i).getTypeInfo().getProperty(name);
    }
    return p;
  }

  /** Entity types have no constructors or annotations: beans are made by bundles. */
  @Override
  public IConstructorInfo getConstructor(IType... parameterTypes) {
    return null;
  }

  @Override
  public IAnnotationInfo getAnnotation(IType annotationType) {
    return null;
  }

  @Override
  public boolean hasAnnotation(IType annotationType) {
    return false;
  }

  @Override
  public List<IAnnotationInfo> getAnnotationsOfType(IType annotationType) {
    return Collections.emptyList();
  }

  @Override
  public String toString() {
    return getName();
  }
}
