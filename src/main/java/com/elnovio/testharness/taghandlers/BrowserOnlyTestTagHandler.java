/*
 * Marks browser-only tests as a suite and environment tag handler whose every hook does nothing,
 * at normal priority, so tagging a test changes no dependencies.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.testharness.GWSuiteTagHandler;

import gw.testharness.TestBase;

public class BrowserOnlyTestTagHandler implements GWSuiteTagHandler, EnvironmentTagHandler
{
  public void replaceDependencies(final TestBase test) {
  }

  public void restoreDependencies(final TestBase test) {
  }

  public void startupGWSuite(final TestBase testBase) throws Exception {
  }

  public void shutdownGWSuite() throws Exception {
  }

  public EnvironmentTagHandler.Priority getPriority() {
    return EnvironmentTagHandler.Priority.NORMAL;
  }
}
