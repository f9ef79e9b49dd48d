/*
 * Callbacks a handler implements to act after server startup and shutdown.
 */
package com.elnovio.testharness.taghandlers;

import gw.testharness.TestBase;

public interface ServerStartupTagHandler {
  void afterServerStartup(TestBase test);
  void afterServerShutdown(TestBase test);
}
