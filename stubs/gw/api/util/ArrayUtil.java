// Stand-in for the platform's array helpers.
package gw.api.util;

import java.util.Arrays;

public class ArrayUtil {
  public static String toString(Object[] array) {
    return Arrays.toString(array);
  }
}
