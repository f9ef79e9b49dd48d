package gw.testharness;

/**
 * A callback that evaluates to a boolean.
 */
public interface BooleanEvaluator {
  /**
   * Called for a yes/no answer; the meaning is left to the implementation.
   */
  boolean evaluate();
}
