// Stand-in for the cotta file library's file.
package net.sf.cotta;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class TFile {
  private final File _file;

  TFile(File file) {
    _file = file;
  }

  public String load() throws IOException {
    return FileUtils.readFileToString(_file, StandardCharsets.UTF_8);
  }
}
