// Stand-in for the type system's reflection helpers: construct and invoke by name.
package gw.lang.reflect;

import gw.util.GosuExceptionUtil;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

public class ReflectUtil {
  public static Object construct(String className, Object[] args) {
    try {
      return ConstructorUtils.invokeConstructor(Class.forName(className), args);
    } catch (Exception e) {
      throw unwrap(e);
    }
  }

  public static Object invokeMethod(Object target, String methodName, Object[] args) {
    try {
      return MethodUtils.invokeMethod(target, methodName, args);
    } catch (Exception e) {
      throw unwrap(e);
    }
  }

  public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
    try {
      return MethodUtils.invokeStaticMethod(Class.forName(className), methodName, args);
    } catch (Exception e) {
      throw unwrap(e);
    }
  }

  private static RuntimeException unwrap(Exception e) {
    throw GosuExceptionUtil.forceThrow(e instanceof InvocationTargetException ? e.getCause() : e);
  }
}
