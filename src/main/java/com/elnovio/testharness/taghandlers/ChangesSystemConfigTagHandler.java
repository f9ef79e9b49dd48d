/*
 * Swaps in a mutable system configuration for a tagged test and puts the saved one back
 * afterwards. Replace and restore must be called in that order on the same instance, because the
 * original is held in an instance field.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.server.config.manager.MutableSystemConfigurationImpl;
import com.elnovio.pl.system.server.config.manager.SystemConfiguration;

import gw.testharness.TestBase;

public class ChangesSystemConfigTagHandler implements EnvironmentTagHandler
{

  private SystemConfiguration _originalSystemConfig;

  public void replaceDependencies(final TestBase test)
  {
    _originalSystemConfig = ServerDependencies.getSystemConfiguration();
    MutableSystemConfigurationImpl.init();    // overrides ServerDependencies

  }

  public void restoreDependencies(final TestBase test)
  {
   // If replaceDependencies never ran on this instance, this sets the configuration to null.
   ServerDependencies.setSystemConfiguration(_originalSystemConfig);
  }

  public Priority getPriority()
  {
    return Priority.NORMAL;
  }
}
