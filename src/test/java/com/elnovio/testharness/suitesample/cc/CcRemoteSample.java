package com.elnovio.testharness.suitesample.cc;

import com.elnovio.testharness.suites.ElnovioSuiteTest;

import gw.testharness.TestBase;

/**
 * A remote test of the CC product, which ElnovioSuiteTest gathers only when the app is CC.
 */
public class CcRemoteSample extends TestBase {
  public void testRun() {
    ElnovioSuiteTest.ran(getClass());
  }
}
