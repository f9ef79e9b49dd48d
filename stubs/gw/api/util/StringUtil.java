// Stand-in for the platform's string formatting helpers.
package gw.api.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

public class StringUtil {

  /** Formats a number with a java.text.DecimalFormat pattern, e.g. 7 with "0000" gives "0007". */
  public static String formatNumber(double number, String pattern) {
    return new DecimalFormat(pattern).format(number);
  }

  public static String stackTraceToString(Throwable t) {
    StringWriter out = new StringWriter();
    t.printStackTrace(new PrintWriter(out));
    return out.toString();
  }
}
