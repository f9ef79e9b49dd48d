// Stand-in for the platform's system configuration read at server start.
package com.elnovio.pl.system.server.config.manager;

import com.elnovio.pl.system.dependency.ServerDependencies;

import gw.api.system.PLConfigParameters;

import java.util.EnumMap;
import java.util.Map;

public class SystemConfigurationImpl implements SystemConfiguration {
  protected final Map<PLConfigParameters, Object> _values = new EnumMap<PLConfigParameters, Object>(PLConfigParameters.class);
  private boolean _logErrors;

  /** Installs a new configuration in ServerDependencies. */
  public static void initialize() {
    ServerDependencies.setSystemConfiguration(new SystemConfigurationImpl());
  }

  public Object getParameterValue(PLConfigParameters parameter) {
    return _values.get(parameter);
  }

  public void setLogErrors(boolean logErrors) {
    _logErrors = logErrors;
  }

  public void start() {
  }

  public void stop() {
  }
}
