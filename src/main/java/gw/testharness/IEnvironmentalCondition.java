package gw.testharness;

/**
 * A condition on the environment the tests run in.
 */
public interface IEnvironmentalCondition {
  boolean isConditionMet();
}
