// Stand-in for the type system library's string helpers.
package gw.util;

import org.apache.commons.lang.StringUtils;

public class GosuStringUtil {
  /** Splits on any of the separator characters, dropping empty parts; null gives null. */
  public static String[] split(String str, String separatorChars) {
    return StringUtils.split(str, separatorChars);
  }
}
