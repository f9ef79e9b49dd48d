// Stand-in for the type system's service locator.
package gw.config;

import gw.lang.reflect.ITypeSystem;

public class CommonServices {
  private static final ITypeSystem TYPE_SYSTEM = new ITypeSystem() {
  };

  public static ITypeSystem getTypeSystem() {
    return TYPE_SYSTEM;
  }
}
