// Stand-in for the platform's system configuration: the values of the configuration parameters.
package com.elnovio.pl.system.server.config.manager;

import com.elnovio.pl.system.dependency.Startable;

import gw.api.system.PLConfigParameters;

public interface SystemConfiguration extends Startable {
  /** The configured value, or null when the parameter is not set. */
  Object getParameterValue(PLConfigParameters parameter);

  void setLogErrors(boolean logErrors);
}
