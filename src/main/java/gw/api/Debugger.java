/*
 * Prints the entry to standard output with a fixed label.
 */
package gw.api;

public class Debugger {
  public static void checkBreakPoint(String entry) {
    System.out.println("checking break point:"+entry);
  }
}
