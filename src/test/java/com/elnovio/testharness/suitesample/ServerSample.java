/*
 * ServerTest marks this class as a server test; its single method reports its class to
 * ElnovioSuiteTest.ran when run.
 */
package com.elnovio.testharness.suitesample;

import com.elnovio.testharness.suites.ElnovioSuiteTest;

import gw.testharness.ServerTest;
import gw.testharness.TestBase;

/**
 * A server test ElnovioSuiteTest gathers.
 */
@ServerTest
public class ServerSample extends TestBase {
  public void testRun() {
    ElnovioSuiteTest.ran(getClass());
  }
}
