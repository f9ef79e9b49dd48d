// Stand-in for the platform's archiving test settings.
package com.elnovio.pl.domain.archiving;

import gw.pl.util.ServletProperties;

import java.io.File;

public class ArchivingTestSupport {
  /** The directory archived documents are kept in while testing. */
  public static final String DOCUMENTS_DIR_OVERRIDE =
      new File(ServletProperties.getWebappContextTempDir(), "archive").getAbsolutePath();
}
