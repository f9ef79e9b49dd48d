/*
 * Checks how an ElnovioSuite that scans only the suitesample package sorts test classes into
 * server, remote and metadata suites, keeps product-specific tests according to gw.app.code, and
 * lengthens base package lists. Sample tests call ran when executed, so RAN records which classes
 * actually ran and in what order; tearDown clears both RAN and the app code property.
 */
package com.elnovio.testharness.suites;

import com.elnovio.testharness.GosuAwareSuiteUtil;
import com.elnovio.testharness.SuiteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class ElnovioSuiteTest extends TestCase {
  private static final String PACKAGE = "com.elnovio.testharness.suitesample";
  private static final String SERVER = PACKAGE + ".ServerSample";
  private static final String REMOTE = PACKAGE + ".RemoteSample";
  private static final String METADATA = PACKAGE + ".sub.MetadataSample";
  private static final String CC_REMOTE = PACKAGE + ".cc.CcRemoteSample";
  /**
   * Static because sample classes in other packages append to it through ran.
   */
  private static final List<String> RAN = new ArrayList<String>();

  public static void ran(Class testClass) {
    RAN.add(testClass.getName());
  }

  private static class SampleSuite extends ElnovioSuite {
    @Override
    protected String[] getPackages() {
      return new String[]{PACKAGE};
    }

    @Override
    protected SuiteUtil getAppSuiteUtil() {
      return new GosuAwareSuiteUtil();
    }

    @Override
    public boolean shouldIncludeClass(Class testClass) {
      // Filtering by product lets gw.app.code decide whether the cc subpackage's sample is kept.
      return isTestForCurrentProduct(testClass);
    }
  }

  @Override
  protected void tearDown() {
    System.clearProperty("gw.app.code");
    RAN.clear();
  }

  public void testEachSuiteHoldsTheTestsOfItsKindAndRunsThem() {
    SampleSuite suite = new SampleSuite();
    assertEquals(Arrays.asList(SERVER), classesOf(suite.getServerSuite()));
    assertEquals(Arrays.asList(REMOTE), classesOf(suite.getRemoteSuite()));
    assertEquals(Arrays.asList(METADATA), classesOf(suite.getMetadataSuite()));
    assertEquals(Arrays.asList(SERVER, REMOTE), classesOf(suite.getServerAndRemoteSuite()));
    Test all = suite.getSuite();
    // The full suite is server, then remote, then metadata; the abstract sample is in none of
    // them.
    assertEquals(Arrays.asList(SERVER, REMOTE, METADATA), classesOf(all));

    TestResult result = new TestResult();
    all.run(result);
    assertTrue(result.wasSuccessful());
    assertEquals(Arrays.asList(SERVER, REMOTE, METADATA), RAN);
  }

  public void testTestsOfTheCurrentAppAreKept() {
    System.setProperty("gw.app.code", "cc");
    // With app code cc the cc subpackage's remote test joins the shared one; with pc only the
    // shared one stays.
    assertEquals(Arrays.asList(REMOTE, CC_REMOTE), classesOf(new SampleSuite().getRemoteSuite()));
    System.setProperty("gw.app.code", "pc");
    assertEquals(Arrays.asList(REMOTE), classesOf(new SampleSuite().getRemoteSuite()));
  }

  public void testBasePackagesFollowTheSuitesOwn() {
    // The suite's own packages come first, then the fixed list.
    assertEquals(Arrays.asList("a.b", "c", "gw.api", "com.elnovio.studio", "com.elnovio.testharness", "com.elnovio.tools"),
        Arrays.asList(new SampleSuite().addBasePackages(new String[]{"a.b", "c"})));
  }

  private static List<String> classesOf(Test suite) {
    List<String> names = new ArrayList<String>();
    // Each child must be a TestSuite named after its test class; any other child fails the cast.
    for (Test test : Collections.list(((TestSuite) suite).tests())) {
      names.add(((TestSuite) test).getName());
    }
    return names;
  }
}
