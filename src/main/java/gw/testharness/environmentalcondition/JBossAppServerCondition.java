/*
 * Holds only when the gw.appserver system property is set and starts with "jboss"; an unset
 * property yields false.
 */
package gw.testharness.environmentalcondition;

import gw.testharness.IEnvironmentalCondition;

public class JBossAppServerCondition implements IEnvironmentalCondition {

  @Override
  public boolean isConditionMet() {
    String appServName = System.getProperty("gw.appserver");
    return appServName != null && appServName.startsWith("jboss");
  }

}
