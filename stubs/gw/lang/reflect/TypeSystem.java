// Stand-in for the type system: types over Java reflection, entity interfaces give their entity type.
package gw.lang.reflect;

import gw.lang.reflect.java.JavaTypes;
import gw.lang.reflect.module.IExecutionEnvironment;
import gw.lang.reflect.module.IModule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TypeSystem {
  /** Every type handed out so far, by name. */
  private static final Map<String, IType> _typesByName = new ConcurrentHashMap<String, IType>();
  private static final IModule GLOBAL_MODULE = new IModule() {
  };

  /**
   * The entity type for an entity interface (one declaring a static TYPE holder whose get() gives
   * the type), otherwise the Java type of the class.
   */
  public static IType get(Class cls) {
    IType type = getEntityType(cls);
    return remember(type != null ? type : JavaTypes.getSystemType(cls));
  }

  public static IType getByFullName(String name) {
    IType type = getByFullNameIfValid(name);
    if (type == null) {
      throw new IllegalArgumentException("Type not found: " + name);
    }
    return type;
  }

  public static IType getByFullNameIfValid(String name) {
    IType type = _typesByName.get(name);
    if (type != null) {
      return type;
    }
    try {
      return get(Class.forName(name, false, getClassLoader()));
    } catch (ClassNotFoundException e) {
      return null;
    } catch (LinkageError e) {
      throw new RuntimeException("Could not load type " + name, e);
    }
  }

  public static IType getFromObject(Object obj) {
    if (obj == null) {
      return null;
    }
    if (Proxy.isProxyClass(obj.getClass())) {
      for (Class iface : obj.getClass().getInterfaces()) {
        IType type = getEntityType(iface);
        if (type != null) {
          return type;
        }
      }
    }
    return get(obj.getClass());
  }

  /**
   * In this stub this gives only the names of types already handed out through get, getByFullName
   * or getFromObject, unlike the Gosu type system, which lists the names of all types its type
   * loaders know, whether or not they have been looked up yet.
   */
  public static Set<? extends CharSequence> getAllTypeNames() {
    return _typesByName.keySet();
  }

  public static IExecutionEnvironment getExecutionEnvironment() {
    return () -> GLOBAL_MODULE;
  }

  private static IType remember(IType type) {
    _typesByName.putIfAbsent(type.getName(), type);
    return type;
  }

  private static ClassLoader getClassLoader() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return loader != null ? loader : TypeSystem.class.getClassLoader();
  }

  private static IType getEntityType(Class cls) {
    if (!cls.isInterface()) {
      return null;
    }
    try {
      Field field = cls.getDeclaredField("TYPE");
      Object holder = field.get(null);
      Method get = holder.getClass().getMethod("get");
      get.setAccessible(true);
      Object type = get.invoke(holder);
      return type instanceof IType ? remember((IType) type) : null;
    } catch (NoSuchFieldException | NoSuchMethodException e) {
      return null;
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
