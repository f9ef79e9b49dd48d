// Stand-in for the cotta file library's factory.
package net.sf.cotta;

import java.io.File;

public class TFileFactory {
  public static TFile file(File file) {
    return new TFile(file);
  }
}
