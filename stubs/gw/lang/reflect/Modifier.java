// Stand-in for the type system's modifier flags, which match Java's.
package gw.lang.reflect;

public class Modifier {
  public static boolean isStatic(int modifiers) {
    return java.lang.reflect.Modifier.isStatic(modifiers);
  }
}
