// Stand-in for the platform's server information utility.
package gw.api.system.server;

import com.elnovio.pl.system.server.Version;

/** Information about the running server. */
public class ServerUtil {

  public static Version getServerVersion() {
    return new Version(System.getProperty("gw.app.version", "1.0.0"));
  }
}
