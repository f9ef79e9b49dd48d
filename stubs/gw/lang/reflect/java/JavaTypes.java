// Stand-in for the type system's registry of Java types.
package gw.lang.reflect.java;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JavaTypes {
  private static final Map<Class, IJavaType> _types = new ConcurrentHashMap<Class, IJavaType>();

  public static IJavaType getSystemType(Class cls) {
    return _types.computeIfAbsent(cls, ClassJavaType::new);
  }

  public static IJavaType STRING() {
    return getSystemType(String.class);
  }

  public static IJavaType INTEGER() {
    return getSystemType(Integer.class);
  }

  public static IJavaType BIG_DECIMAL() {
    return getSystemType(BigDecimal.class);
  }

  public static IJavaType DATE() {
    return getSystemType(Date.class);
  }

  public static IJavaType pINT() {
    return getSystemType(int.class);
  }
}
