// Stand-in for the type system library's exception helpers.
package gw.util;

public class GosuExceptionUtil {
  /** Throws the given exception unchanged, checked or not; the return type lets callers write "throw". */
  public static RuntimeException forceThrow(Throwable t) {
    GosuExceptionUtil.<RuntimeException>throwAs(t);
    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwAs(Throwable t) throws T {
    throw (T) t;
  }
}
