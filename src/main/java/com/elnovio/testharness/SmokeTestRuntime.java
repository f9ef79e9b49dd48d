package com.elnovio.testharness;

/**
 * How smoke tests are run: through a browser when the system property gw.smoketest.mode is
 * "browser" (case ignored), else directly against the server.
 */
public class SmokeTestRuntime {
  public static final String MODE_PROPERTY = "gw.smoketest.mode";

  private SmokeTestRuntime() {
  }

  public static boolean isBrowserMode() {
    return "browser".equalsIgnoreCase(System.getProperty(MODE_PROPERTY));
  }
}
