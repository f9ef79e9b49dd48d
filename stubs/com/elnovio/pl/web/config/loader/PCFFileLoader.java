// Stand-in for the platform's loader of PCF files.
package com.elnovio.pl.web.config.loader;

public interface PCFFileLoader {
  PCFNodeMap loadNodes();
}
