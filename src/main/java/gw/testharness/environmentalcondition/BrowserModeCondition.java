/*
 * Holds when the smoke test runtime reports browser mode.
 */
package gw.testharness.environmentalcondition;

import com.elnovio.testharness.SmokeTestRuntime;

import gw.testharness.IEnvironmentalCondition;

public class BrowserModeCondition implements IEnvironmentalCondition {

  @Override
  public boolean isConditionMet() {
    return SmokeTestRuntime.isBrowserMode();
  }

}
