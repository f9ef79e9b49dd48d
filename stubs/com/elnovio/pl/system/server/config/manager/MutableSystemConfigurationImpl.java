// Stand-in for the platform's system configuration whose values tests may set.
package com.elnovio.pl.system.server.config.manager;

import com.elnovio.pl.system.dependency.ServerDependencies;

import gw.api.system.PLConfigParameters;

public class MutableSystemConfigurationImpl extends SystemConfigurationImpl {

  /**
   * Installs in ServerDependencies a mutable configuration holding the values of the current
   * one, and returns it.
   */
  public static MutableSystemConfigurationImpl init() {
    MutableSystemConfigurationImpl config = new MutableSystemConfigurationImpl();
    SystemConfiguration current = ServerDependencies.getSystemConfiguration();
    for (PLConfigParameters parameter : PLConfigParameters.values()) {
      Object value = current == null ? null : current.getParameterValue(parameter);
      if (value != null) {
        config._values.put(parameter, value);
      }
    }
    ServerDependencies.setSystemConfiguration(config);
    return config;
  }

  public void setParameterValue(PLConfigParameters parameter, Object value) {
    _values.put(parameter, value);
  }
}
