package com.elnovio.testharness;

import com.elnovio.testharness.taghandlers.EachMethodTagHandler;
import com.elnovio.testharness.taghandlers.EnvironmentTagHandler;

import gw.testharness.TestBase;

/**
 * Base of the handlers that set up a platform server environment for a test class. It keeps the
 * test it works for and leaves the work of each step to the pre/post and do* hooks of subclasses.
 */
public abstract class PlatformServerTestEnvironmentHandler
    implements EnvironmentTagHandler, EachMethodTagHandler, GWSuiteTagHandler {

  private TestBase _test;

  public void startupGWSuite(TestBase testBase) throws Exception {
    _test = testBase;
    preStartupGWSuite();
  }

  public void shutdownGWSuite() throws Exception {
    postShutdownGWSuite();
  }

  public void replaceDependencies(TestBase test) {
    _test = test;
    doReplaceDependencies();
  }

  public void restoreDependencies(TestBase test) {
    _test = test;
    doRestoreDependencies();
  }

  /**
   * Runs when the suite starts, before any test class.
   */
  protected void preStartupGWSuite() throws Exception {
  }

  /**
   * Runs when the suite has ended, after every test class.
   */
  protected void postShutdownGWSuite() throws Exception {
  }

  protected void doReplaceDependencies() {
  }

  protected void doRestoreDependencies() {
  }

  public void beforeClass(TestBase testBase) {
    _test = testBase;
  }

  public void beforeMethod(TestBase test) throws Exception {
    _test = test;
  }

  public void afterMethod(TestBase test, Throwable possibleException) {
  }

  public void afterClass(TestBase testBase) {
  }

  /**
   * The test this handler last started a step for.
   */
  public TestBase getTest() {
    return _test;
  }

  public Priority getPriority() {
    return Priority.NORMAL;
  }
}
