// Stand-in for the platform's registry of configured plugins, by name.
package com.elnovio.pl.system.integration.plugins;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.ClassUtils;

public class PluginConfig {
  private final Map<String, PluginDef> _defs = new ConcurrentHashMap<String, PluginDef>();

  /** The definition registered under the name, or null. */
  public PluginDef getPluginDef(String name) {
    return _defs.get(name);
  }

  /** Registers the definition under its name, replacing one of the same name. */
  public void addPluginDef(PluginDef pluginDef) {
    _defs.put(pluginDef.getName(), pluginDef);
  }

  /** Whether the plugin registered under the interface's short name is there and enabled. */
  public boolean isPluginEnabled(Class pluginInterface) {
    PluginDef def = getPluginDef(ClassUtils.getShortClassName(pluginInterface));
    return def != null && def.isEnabled();
  }
}
