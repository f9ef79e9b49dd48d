// Stand-in for the platform's environment detection; the root is gw.application.root or the working directory.
package com.elnovio.modules.path;

import java.io.File;

public class EnvironmentDetector {
  public File getApplicationRootFolder() {
    return new File(System.getProperty("gw.application.root", System.getProperty("user.dir")));
  }
}
