// Stand-in for the platform's build properties, read from system properties.
package com.elnovio.util;

import java.io.File;

public class BuildProperties {

  /** The installation or development root: gw.devroot.dir, else the working directory. */
  public static File getRootDir() {
    return new File(System.getProperty("gw.devroot.dir", System.getProperty("user.dir")));
  }

  /** The root of the deployed performance-test webapp, null when not testing against one. */
  public static String getPerfWebappContextRoot() {
    return System.getProperty("gw.perf.webapp.context.root");
  }

  /** True when running from a development tree, as the server mode says. */
  public static boolean isDevEnvironment() {
    return "dev".equalsIgnoreCase(System.getProperty("gw.server.mode"));
  }

  /** Logging properties file for the test runner, null for the default one. */
  public static String getTestRunnerLoggingProps() {
    return System.getProperty("gw.testrunner.logging.props");
  }
}
