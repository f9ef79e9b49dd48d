package com.elnovio.testharness.suites;

import com.elnovio.pl.system.server.Version;
import com.elnovio.testharness.AbstractSuiteUtil;
import com.elnovio.testharness.AbstractTestEnvironment;
import com.elnovio.testharness.SuiteUtil;
import com.elnovio.testharness.TestClassFilter;

import gw.testharness.ProductType;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * The base test suite.
 * Creates a test suite for a collection of packages and optionally chooses to only include those
 * packages that apply to the current app.
 */
public abstract class ElnovioSuite extends TestCase implements TestClassFilter {

  public ElnovioSuite() {
    // Set in the constructor so the flag already holds before any suite method scans packages.
    System.setProperty("server.running.tests.in.suite", "true");
  }

  /**
   * Convenience method used by subclasses to add common base package names easily.
   *
   * @param packages set of packages to scan
   * @return          set of packages plus common packages required for the suite
   */
  protected String[] addBasePackages(String[] packages) {
    // numbase must equal the number of base packages appended below. For example, 3 packages in
    // give 7 out, the caller's packages first and in their order.
    int numbase = 4;
    String[] allpackages = new String[packages.length + numbase];
    System.arraycopy(packages, 0, allpackages, 0, packages.length);
    allpackages[packages.length] = "gw.api";
    allpackages[packages.length + 1] = "com.elnovio.studio";
    allpackages[packages.length + 2] = "com.elnovio.testharness";
    allpackages[packages.length + 3] = "com.elnovio.tools";

    return allpackages;
  }

  /**
   * Create Test Suite from all packages defined in this class.
   *
   * @return List of all packages that define the tests to be run.
   */
  protected abstract String[] getPackages();

  /**
   * For getting a methods to obtain test class and method data from an app specific TestEnvironment implementation.
   *
   * @return app specific SuiteUtil
   */
  protected abstract SuiteUtil getAppSuiteUtil();

  /**
   * Returns the SuiteUtil for this suite.
   *
   * @return SuiteUtil
   */
  protected SuiteUtil getSuiteUtil() {
    return getAppSuiteUtil();
  }

  /**
   * @param  testClass the candidate test class
   *
   * @return false if the class should not be included in this given suite
   */
  @Override
  public boolean shouldIncludeClass(Class testClass) {
    // Accepts every class by default; subclasses override this to narrow the suite.
    return true;
  }

  /**
   * True when IntelliJ's idea_rt.jar is on the class path, unless the system property
   * gw.override.intellij is "true".
   */
  public static boolean isInsideIntelliJ() {
    boolean isInsideIntelliJ = System.getProperty("java.class.path", "notset").indexOf("idea_rt.jar") != -1;
    boolean overrideInsideIntelliJ = Boolean.getBoolean("gw.override.intellij");

    return isInsideIntelliJ && !overrideInsideIntelliJ;
  }

  /**
   * @return The suite of tests for this test program
   */
  protected Test getSuite() {
    // The same SuiteUtil is filled three times with different filters, so server, remote and
    // metadata test classes end up in one suite.
    SuiteUtil suiteutil = getSuiteUtil();
    suiteutil.addPackagesToSet( getPackages(), true, new AbstractSuiteUtil.ServerTestClassFilter(this));
    suiteutil.addPackagesToSet( getPackages(), true, new AbstractSuiteUtil.RemoteTestClassFilter(this));
    suiteutil.addPackagesToSet( getPackages(), true, new AbstractSuiteUtil.MetadataTestClassFilter(this));

    return suiteutil.getTestSuite();
  }

  /**
   * @return The metadata suite of tests for this test program
   */
  protected Test getMetadataSuite() {
    SuiteUtil suiteutil = getSuiteUtil();
    suiteutil.addPackagesToSet( getPackages(), true, new AbstractSuiteUtil.MetadataTestClassFilter(this));

    return suiteutil.getTestSuite();
  }

  /**
   * @return The server suite of tests for this test program
   */
  protected Test getServerSuite() {
    SuiteUtil suiteutil = getSuiteUtil();
    suiteutil.addPackagesToSet( getPackages(), true, new AbstractSuiteUtil.ServerTestClassFilter(this));

    return suiteutil.getTestSuite();
  }

  /**
   * @return The remote suite of tests for this test program
   */
  protected Test getRemoteSuite() {
    SuiteUtil suiteutil = getSuiteUtil();
    suiteutil.addPackagesToSet( getPackages(), true, new AbstractSuiteUtil.RemoteTestClassFilter(this));

    return suiteutil.getTestSuite();
  }

  /**
   * @return The remote and server suite of tests for this test program
   */
  protected Test getServerAndRemoteSuite() {
    SuiteUtil suiteutil = getSuiteUtil();
    suiteutil.addPackagesToSet( getPackages(), true, new AbstractSuiteUtil.ServerTestClassFilter(this));
    suiteutil.addPackagesToSet( getPackages(), true, new AbstractSuiteUtil.RemoteTestClassFilter(this));

    return suiteutil.getTestSuite();
  }

  /**
   * @param testClass The test being checked
   *
   * @return true if the given test should be run for the current server application.
   */
  protected boolean isTestForCurrentProduct(Class testClass) {
    ProductType productType = AbstractTestEnvironment.getProductType(testClass);

    // Tests whose product type is Unknown run for every app. Otherwise the type name must match
    // the app code, ignoring case.
    return Version.getAppCode().equalsIgnoreCase(productType.toString()) || productType == ProductType.Unknown;
  }

}
