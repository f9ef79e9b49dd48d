// Stand-in for the type system library's class name helpers.
package gw.util;

public class GosuClassUtil {
  public static String getNameNoPackage(String fqn) {
    return fqn.substring(fqn.lastIndexOf('.') + 1);
  }
}
