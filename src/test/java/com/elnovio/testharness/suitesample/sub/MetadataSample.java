package com.elnovio.testharness.suitesample.sub;

import com.elnovio.testharness.suites.ElnovioSuiteTest;

import junit.framework.TestCase;

/**
 * A metadata test, in a subpackage, ElnovioSuiteTest gathers.
 */
public class MetadataSample extends TestCase {
  public void testRun() {
    ElnovioSuiteTest.ran(getClass());
  }
}
