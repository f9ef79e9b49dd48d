/*
 * Describes one internal plugin: a caller-supplied plugin instance, its interface resolved to
 * type-system class info, a mutable parameter map and an enabled flag. Definitions start enabled;
 * asDisabled clears the flag on the same object and returns it, so it can be chained after
 * construction. The external plugin and the type are always null.
 */
package com.elnovio.pl.system.integration.plugins;

import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;

import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaClassInfo;
import gw.lang.reflect.java.JavaTypes;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;

@SuppressWarnings({"unchecked","ConstantConditions", "serial"})
public class PluginDefMock implements PluginDef {
  private InternalPlugin _plugin;
  private IJavaClassInfo _pluginInterface;
  private Map<String, String> _params;
  private String _name;
  private boolean _enabled = true;

  public PluginDefMock(Class<? extends InternalPlugin> pluginInterface, InternalPlugin plugin) {
    // The name defaults to the interface's short class name, so a nested Outer.Inner interface is
    // named "Outer.Inner" without its package.
    this(ClassUtils.getShortClassName(pluginInterface), pluginInterface, plugin);
  }

  public PluginDefMock(String name, Class<? extends InternalPlugin> pluginInterface, InternalPlugin plugin) {
    _name = name;
    _pluginInterface = JavaTypes.getSystemType(pluginInterface).getBackingClassInfo();
    _plugin = plugin;
    _params = new HashMap<String, String>();
  }

  public PluginDef asDisabled() {
    _enabled = false;
    return this;
  }

  public InternalPlugin getInternalPlugin() {
    return _plugin;
  }

  public Object getExternalPlugin() {
    return null;
  }

  public String getName() {
    return _name;
  }

  public IJavaClassInfo getInternalInterface() {
    return _pluginInterface;
  }

  @Override
  public Map<String, String> getParams() {
    // The live map is returned, so entries a caller adds persist for later calls.
    return _params;
  }

  public boolean isEnabled() {
    return _enabled;
  }

  public IType getType() {
    return null;
  }
}
