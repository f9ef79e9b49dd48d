// Stand-in for the platform's string helpers.
package gw.pl.util;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class StringUtil {
  public static String stackTraceToString(Throwable t) {
    return ExceptionUtils.getStackTrace(t);
  }
}
