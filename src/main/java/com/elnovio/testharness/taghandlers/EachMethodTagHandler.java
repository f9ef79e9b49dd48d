package com.elnovio.testharness.taghandlers;

import gw.testharness.TestBase;

/**
 * Hooks of a tag handler around each test class and each test method.
 */
public interface EachMethodTagHandler {
  void beforeClass(TestBase testBase);

  void beforeMethod(TestBase test) throws Exception;

  /**
   * @param possibleException what the method threw, or null
   */
  void afterMethod(TestBase test, Throwable possibleException);

  void afterClass(TestBase testBase);
}
