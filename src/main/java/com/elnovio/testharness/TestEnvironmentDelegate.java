package com.elnovio.testharness;

import java.io.File;

/**
 * Tells a test environment where the installation it tests lies, which differs between a
 * development tree, a configured installation and a deployed performance webapp.
 */
public interface TestEnvironmentDelegate {

  File getRootDir();

  /**
   * @return the directory the test support files are read from
   */
  File getTestSupportFileRootDir();
}
