package com.elnovio.testharness.taghandlers;

import com.elnovio.pl.system.database.schema.UpgraderContextTestUtil;

import gw.testharness.TestBase;

/**
 * Base of the handlers of version action (upgrade trigger) tests: the upgrader context of the
 * trigger under test is set before each test method and cleared after it.
 */
public abstract class VersionActionTestTagHandlerBase implements EnvironmentTagHandler, EachMethodTagHandler {

  /** Sets the upgrader context for the trigger the test's annotation names. */
  protected abstract void setContextForUpgradeTriggerTesting(TestBase test);

  public void replaceDependencies(TestBase test) {
  }

  public void restoreDependencies(TestBase test) {
  }

  public Priority getPriority() {
    return Priority.NORMAL;
  }

  public void beforeClass(TestBase testBase) {
  }

  public void beforeMethod(TestBase test) throws Exception {
    setContextForUpgradeTriggerTesting(test);
  }

  public void afterMethod(TestBase test, Throwable possibleException) {
    UpgraderContextTestUtil.clearContextForUpgradeTriggerTesting();
  }

  public void afterClass(TestBase testBase) {
  }
}
