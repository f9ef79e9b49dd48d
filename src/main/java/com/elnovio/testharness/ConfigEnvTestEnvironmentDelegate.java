/*
 * Places a configured installation's test support files in the testsupport folder under the build
 * root directory.
 */
package com.elnovio.testharness;

import com.elnovio.util.BuildProperties;

import java.io.File;

import org.slf4j.Logger;

/**
 * Delegate for a configured installation: the support files lie in {@code <root>/testsupport}.
 */
public class ConfigEnvTestEnvironmentDelegate implements TestEnvironmentDelegate {
  private final Logger _logger;

  public ConfigEnvTestEnvironmentDelegate(Logger logger) {
    _logger = logger;
  }

  public File getRootDir() {
    return BuildProperties.getRootDir();
  }

  public File getTestSupportFileRootDir() {
    // Built anew on each call from getRootDir, so the path is logged at debug level every time it
    // is asked for.
    File dir = new File(getRootDir(), "testsupport");
    _logger.debug("Test support files are read from " + dir.getAbsolutePath());
    return dir;
  }
}
