package com.elnovio.testharness;

import junit.framework.Test;

/**
 * Gathers test classes and tests into one JUnit suite.
 */
public interface SuiteUtil {

  /**
   * Adds the test classes of the packages that the filter admits. A class already added is not
   * added twice.
   *
   * @param packages  the packages to scan
   * @param recursive true to scan their subpackages too
   * @param filter    admits the classes to add
   */
  void addPackagesToSet(String[] packages, boolean recursive, TestClassFilter filter);

  void addTest(Test test);

  /**
   * @return a suite of the classes added so far followed by the tests added
   */
  Test getTestSuite();
}
