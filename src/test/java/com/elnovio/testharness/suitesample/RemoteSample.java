/*
 * Its single test method reports its class to ElnovioSuiteTest.ran, so suite runs can be checked.
 */
package com.elnovio.testharness.suitesample;

import com.elnovio.testharness.suites.ElnovioSuiteTest;

import gw.testharness.TestBase;

/**
 * A remote test ElnovioSuiteTest gathers.
 */
public class RemoteSample extends TestBase {
  public void testRun() {
    ElnovioSuiteTest.ran(getClass());
  }
}
