// Stand-in for the platform's quickjump configuration, made fresh at init.
package com.elnovio.pl.web.navigator;

import com.elnovio.pl.system.dependency.PLDependencies;

public class QuickjumpConfigImpl implements QuickjumpConfig {
  /** Installs a fresh configuration in PLDependencies. */
  public static void init(boolean verify) {
    PLDependencies.setQuickjumpConfig(new QuickjumpConfigImpl());
  }
}
