package com.elnovio.testharness.taghandlers;

import gw.testharness.TestBase;

/**
 * Handler named by an annotation's {@link gw.testharness.TagHandler}: it swaps the dependencies the
 * annotation stands for before a test class runs and puts them back after it.
 */
public interface EnvironmentTagHandler {

  /**
   * The order in which handlers run. Constants are declared from the first to run to the last;
   * the restore side runs in the reverse order.
   */
  enum Priority {
    NORMAL,
    SOAP_LOCAL
  }

  void replaceDependencies(TestBase test);

  void restoreDependencies(TestBase test);

  Priority getPriority();
}
