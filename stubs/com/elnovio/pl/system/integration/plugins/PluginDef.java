// Stand-in for the platform's definition of a configured plugin.
package com.elnovio.pl.system.integration.plugins;

import java.util.Map;

public interface PluginDef {
  String getName();

  Map<String, String> getParams();

  boolean isEnabled();
}
