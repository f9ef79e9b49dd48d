// Stand-in for the platform's keys of configuration resources under the application's module.
package com.elnovio.pl.config;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.system.server.Version;

import java.io.File;

public class PLConfigResourceKeys {
  public static final DirKey GEODATA_DIR = new DirKey("config/geodata");
  public static final DirKey WORKFLOW_CONFIG_DIR = new DirKey("config/workflow");

  /** A configuration directory, relative to the application module's root. */
  public static class DirKey {
    private final String _path;

    DirKey(String path) {
      _path = path;
    }

    public VirtualDirectory getDir() {
      return new VirtualDirectory(new File(ConfigFileAccess.INSTANCE.get().getModuleRoot(Version.getAppCode()), _path));
    }
  }
}
