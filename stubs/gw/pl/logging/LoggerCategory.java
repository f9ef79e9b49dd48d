// Stand-in for the platform's logger categories.
package gw.pl.logging;

import org.slf4j.Logger;

public class LoggerCategory {
  public static final Logger TEST = new LoggerImpl("Test");
}
