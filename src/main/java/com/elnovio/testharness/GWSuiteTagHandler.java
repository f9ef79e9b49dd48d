package com.elnovio.testharness;

import gw.testharness.TestBase;

/**
 * Hooks of a tag handler at the start and the end of the suite its test runs in.
 */
public interface GWSuiteTagHandler {
  void startupGWSuite(TestBase testBase) throws Exception;

  void shutdownGWSuite() throws Exception;
}
