// Stand-in for the platform's random test data helpers.
package gw.api.datagen;

import java.util.Date;
import java.util.Random;

public class DatagenUtil {
  private static final Random RANDOM = new Random();

  /** A number from min (inclusive) to max (exclusive). */
  public static int getRandomNumber(int min, int max) {
    return min + RANDOM.nextInt(max - min);
  }

  /** A number from 0 (inclusive) to max (exclusive). */
  public static int getRandomNumber(int max) {
    return getRandomNumber(0, max);
  }

  public static String getRandomAlphaString(int length) {
    StringBuilder sb = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      int c = RANDOM.nextInt(52);
      sb.append((char) (c < 26 ? 'a' + c : 'A' + c - 26));
    }
    return sb.toString();
  }

  /** A date from start (inclusive) to end (exclusive); the start itself when the range is empty. */
  public static Date getRandomDateBetween(Date start, Date end) {
    long span = end.getTime() - start.getTime();
    return new Date(start.getTime() + (span > 0 ? (long) (RANDOM.nextDouble() * span) : 0));
  }
}
