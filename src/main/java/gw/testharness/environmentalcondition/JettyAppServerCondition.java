/*
 * Treats an unset gw.appserver system property as Jetty; any value at all yields false.
 */
package gw.testharness.environmentalcondition;

import gw.testharness.IEnvironmentalCondition;

public class JettyAppServerCondition implements IEnvironmentalCondition {

  @Override
  public boolean isConditionMet() {
    return System.getProperty("gw.appserver") == null;
  }

}
