// Stand-in for the platform's application identity and version.
package com.elnovio.pl.system.server;

/** The running application's code (-Dgw.app.code, default "pl") and version (-Dgw.app.version). */
public class Version {

  private final String _appVersion;

  public Version(String appVersion) {
    _appVersion = appVersion;
  }

  public static String getAppCode() {
    return System.getProperty("gw.app.code", "pl");
  }

  public String getAppVersion() {
    return _appVersion;
  }
}
