// Stand-in for the platform's exception helpers.
package gw.pl.util;

import gw.util.GosuExceptionUtil;

public class ExceptionUtil {
  /** The innermost cause of the chain. */
  public static Throwable findExceptionCause(Throwable t) {
    while (t.getCause() != null && t.getCause() != t) {
      t = t.getCause();
    }
    return t;
  }

  public static void throwUnchecked(Throwable t) {
    throw GosuExceptionUtil.forceThrow(t);
  }
}
