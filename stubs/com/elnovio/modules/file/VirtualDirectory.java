// Stand-in for the platform's configuration directory handle.
package com.elnovio.modules.file;

import java.io.File;

public class VirtualDirectory {
  private final File _dir;

  public VirtualDirectory(File dir) {
    _dir = dir;
  }

  public File getFile(String name) {
    return new File(_dir, name);
  }

  @Override
  public String toString() {
    return _dir.getPath();
  }
}
