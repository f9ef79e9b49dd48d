// Stand-in for the platform's metadata checksum calculator; it holds nothing here.
package com.elnovio.commons.metadata;

import com.elnovio.pl.system.dependency.Startable;

public class MetadataChecksumCalculator implements Startable {
  public void start() {
  }

  public void stop() {
  }
}
