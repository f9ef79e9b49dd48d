// Stand-in for the platform's map of PCF elements to the classes that hold them.
package com.elnovio.pl.web.config;

public class PCFClassMap {
  private final String[] _nodePackages;

  public PCFClassMap(String... nodePackages) {
    _nodePackages = nodePackages;
  }

  /** The packages searched, in order, for the node class named after an element. */
  public String[] getNodePackages() {
    return _nodePackages;
  }
}
