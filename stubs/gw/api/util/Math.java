// Stand-in for the platform's math helpers.
package gw.api.util;

import java.util.concurrent.ThreadLocalRandom;

public class Math {
  /** A random int from 0 to max, both included. */
  public static int random(int max) {
    return ThreadLocalRandom.current().nextInt(max + 1);
  }
}
