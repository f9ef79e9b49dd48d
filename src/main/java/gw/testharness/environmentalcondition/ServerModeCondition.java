/*
 * Holds when the smoke test runtime is not in browser mode, the inverse of BrowserModeCondition.
 */
package gw.testharness.environmentalcondition;

import com.elnovio.testharness.SmokeTestRuntime;

import gw.testharness.IEnvironmentalCondition;

public class ServerModeCondition implements IEnvironmentalCondition {

  @Override
  public boolean isConditionMet() {
    return !SmokeTestRuntime.isBrowserMode();
  }

}
