// Stand-in for the platform's operating system checks.
package gw.pl.util;

public class PlatformUtil {
  public static boolean isWindows() {
    return System.getProperty("os.name").startsWith("Windows");
  }
}
