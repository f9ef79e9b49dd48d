// Stand-in for the platform's generated bean classes: one proxy handler over a property map.
package com.elnovio.pl.system.bundle;

import com.elnovio.commons.entity.type2.IEntityPropInfoInternal;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Key;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves getX/isX, setX, addToX and removeFromX of an entity interface from the property map;
 * default methods of the interface run as written. An array holds the beans of the bundle whose
 * foreign key points at this bean.
 */
class BeanHandler implements InvocationHandler {
  final EntityBundleImpl _bundle;
  final IEntityType _type;
  final Map<String, Object> _values = new HashMap<>();
  final Bean _proxy;
  Key _id;
  boolean _new;
  boolean _dirty;
  boolean _deleted;

  BeanHandler(EntityBundleImpl bundle, IEntityType type, Key id, boolean isNew) {
    _bundle = bundle;
    _type = type;
    _id = id;
    _new = isNew;
    _dirty = isNew;
    Class<?> iface = type.getBackingInterface();
    _proxy = (Bean) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, this);
  }

  static BeanHandler of(Object bean) {
    return (BeanHandler) Proxy.getInvocationHandler(bean);
  }

  @Override
  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
    if (m.isDefault()) {
      return InvocationHandler.invokeDefault(proxy, m, args);
    }
    String n = m.getName();
    int argc = args == null ? 0 : args.length;
    switch (n) {
      case "equals": return proxy == args[0];
      case "hashCode": return System.identityHashCode(proxy);
      case "toString": return _id.toString();
      case "getBundle": return _bundle;
      case "getID": return _id;
      case "isNew": return _new;
      case "getIntrinsicType": return _type;
      case "getFieldValue": return get((String) args[0]);
      case "setFieldValue": set((String) args[0], args[1]); return null;
      default:
    }
    if (argc == 0 && (n.startsWith("get") || n.startsWith("is"))) {
      Object v = get(n.substring(n.startsWith("is") ? 2 : 3));
      Class<?> rt = m.getReturnType();
      return v == null && rt.isPrimitive() ? Array.get(Array.newInstance(rt, 1), 0) : v;
    }
    if (argc == 1 && n.startsWith("set")) {
      set(n.substring(3), args[0]);
      return null;
    }
    IEntityPropInfoInternal array = argc != 1 ? null
        : n.startsWith("addTo") ? prop(n.substring(5)) : n.startsWith("removeFrom") ? prop(n.substring(10)) : null;
    if (array != null && array.getForeignKeyName() != null) {
      of(args[0]).set(array.getForeignKeyName(), n.startsWith("addTo") ? proxy : null);
      return null;
    }
    throw new UnsupportedOperationException(m.toString());
  }

  Object get(String name) {
    IEntityPropInfoInternal p = prop(name);
    return p != null && p.getForeignKeyName() != null ? elements(p) : _values.get(name);
  }

  /** Setting an array points the given elements at this bean and unlinks the others. */
  void set(String name, Object value) {
    IEntityPropInfoInternal p = prop(name);
    if (p != null && p.getForeignKeyName() != null) {
      List<Object> keep = value == null ? new ArrayList<>() : Arrays.asList((Object[]) value);
      for (Object old : elements(p)) {
        if (!keep.contains(old)) {
          of(old).set(p.getForeignKeyName(), null);
        }
      }
      for (Object element : keep) {
        of(element).set(p.getForeignKeyName(), _proxy);
      }
      return;
    }
    _values.put(name, value);
    _dirty = true;
  }

  /** Committed elements are loaded into the bundle first, so the bundle's copies count. */
  private Object[] elements(IEntityPropInfoInternal p) {
    Class<?> elementType = p.getJavaType().getComponentType();
    String fk = p.getForeignKeyName();
    if (!_new) {
      for (BeanStore.Row row : BeanStore.rows(elementType)) {
        if (_id.equals(row.values.get(fk))) {
          _bundle.loadBean(row.key);
        }
      }
    }
    List<Object> elements = new ArrayList<>();
    for (Bean bean : _bundle.beans()) {
      if (elementType.isInstance(bean) && of(bean)._values.get(fk) == _proxy) {
        elements.add(bean);
      }
    }
    return elements.toArray((Object[]) Array.newInstance(elementType, elements.size()));
  }

  private IEntityPropInfoInternal prop(String name) {
    IPropertyInfo p = _type.getTypeInfo().getProperty(name);
    return p instanceof IEntityPropInfoInternal ? (IEntityPropInfoInternal) p : null;
  }
}
