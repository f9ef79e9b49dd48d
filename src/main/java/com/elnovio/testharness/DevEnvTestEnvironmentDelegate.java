package com.elnovio.testharness;

import com.elnovio.util.BuildProperties;

import java.io.File;

/**
 * Delegate for a development tree: the support files of each application lie in its own
 * directory, {@code <root>/<app>/testsupport}.
 */
public class DevEnvTestEnvironmentDelegate implements TestEnvironmentDelegate {
  private final String _appName;

  public DevEnvTestEnvironmentDelegate(String appName) {
    _appName = appName;
  }

  public File getRootDir() {
    return BuildProperties.getRootDir();
  }

  public File getTestSupportFileRootDir() {
    return new File(new File(getRootDir(), _appName), "testsupport");
  }
}
