// Stand-in for the platform's servlet context properties; the temp dir is gw.webapp.tmpdir or java.io.tmpdir.
package gw.pl.util;

import java.io.File;

public class ServletProperties {
  public static File getWebappContextTempDir() {
    return new File(System.getProperty("gw.webapp.tmpdir", System.getProperty("java.io.tmpdir")));
  }
}
