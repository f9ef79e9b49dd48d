package com.elnovio.testharness;

/**
 * Decides which test classes a suite takes in.
 */
public interface TestClassFilter {

  /**
   * @param testClass the candidate test class
   * @return false if the class should not be included in the suite
   */
  boolean shouldIncludeClass(Class testClass);
}
