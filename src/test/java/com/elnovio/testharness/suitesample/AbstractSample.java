package com.elnovio.testharness.suitesample;

import junit.framework.TestCase;

/**
 * An abstract test ElnovioSuiteTest must leave out.
 */
public abstract class AbstractSample extends TestCase {
  public void testRun() {
  }
}
