// Stand-in for the platform's servlet helpers.
package com.elnovio.pl.system.servlet;

import java.io.File;

import javax.servlet.ServletContext;

public class ServletUtilities {

  /** Makes the container's temp directory the webapp temp directory that ServletProperties reports. */
  public static void initServletEnvironment(ServletContext context) {
    Object tempDir = context.getAttribute(ServletContext.TEMPDIR);
    if (tempDir instanceof File && System.getProperty("gw.webapp.tmpdir") == null) {
      System.setProperty("gw.webapp.tmpdir", ((File) tempDir).getAbsolutePath());
    }
  }
}
