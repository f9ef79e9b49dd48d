package com.elnovio.testharness;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The suite util of the platform: a test class gives JUnit's suite of its test methods. Tests
 * made through the type system, such as GosuTestDelegate, are added as they are with addTest.
 */
public class GosuAwareSuiteUtil extends AbstractSuiteUtil {

  @Override
  protected Test createTest(Class<? extends TestCase> testClass) {
    return new TestSuite(testClass);
  }
}
