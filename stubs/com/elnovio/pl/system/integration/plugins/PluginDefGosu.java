// Stand-in for the platform's definition of a plugin implemented by a Gosu class.
package com.elnovio.pl.system.integration.plugins;

import java.util.Map;

import org.apache.commons.lang.ClassUtils;

/** Named after the plugin interface's short name, like a plugin registered for its interface. */
public class PluginDefGosu implements PluginDef {
  private final Class _pluginInterface;
  private final String _implClassName;
  private final Map<String, String> _params;

  public static PluginDefGosu newGosuPluginDef(Class pluginInterface, String implClassName, Map<String, String> params) {
    return new PluginDefGosu(pluginInterface, implClassName, params);
  }

  private PluginDefGosu(Class pluginInterface, String implClassName, Map<String, String> params) {
    _pluginInterface = pluginInterface;
    _implClassName = implClassName;
    _params = params;
  }

  public String getName() {
    return ClassUtils.getShortClassName(_pluginInterface);
  }

  public String getImplClassName() {
    return _implClassName;
  }

  public Map<String, String> getParams() {
    return _params;
  }

  public boolean isEnabled() {
    return true;
  }
}
