// Stand-in for the platform's access to the config files of its modules.
package com.elnovio.modules;

import com.elnovio.modules.path.EnvironmentDetector;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The root of module m is modules/m under the application root folder. */
public class ConfigFileAccess {
  public static final AtomicReference<ConfigFileAccess> INSTANCE = new AtomicReference<>(new ConfigFileAccess());

  private final File _modulesDir = new File(new EnvironmentDetector().getApplicationRootFolder(), "modules");

  /** Installs a new instance reading the current settings. */
  public static void init() {
    INSTANCE.set(new ConfigFileAccess());
  }

  public File getModuleRoot(String moduleName) {
    return new File(_modulesDir, moduleName);
  }
}
