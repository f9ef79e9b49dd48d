package com.elnovio.testharness;

import com.elnovio.util.BuildProperties;

import java.io.File;

/**
 * Delegate for a deployed performance-test webapp: the root is the webapp's context root and the
 * support files lie in its {@code WEB-INF/testsupport}.
 */
public class PerfTestEnvironmentDelegate implements TestEnvironmentDelegate {

  public File getRootDir() {
    return new File(BuildProperties.getPerfWebappContextRoot());
  }

  public File getTestSupportFileRootDir() {
    return new File(getRootDir(), "WEB-INF/testsupport");
  }
}
