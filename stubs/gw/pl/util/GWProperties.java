// Stand-in for the platform's properties, read from the system properties.
package gw.pl.util;

public class GWProperties {
  private static final GWProperties INSTANCE = new GWProperties();

  public static GWProperties instance() {
    return INSTANCE;
  }

  public String getProperty(String name) {
    return System.getProperty(name);
  }
}
