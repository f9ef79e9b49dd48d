/*
 * Makes the schema look changed after a test that carries this tag. Nothing is replaced before the
 * test. On restore, the current metadata properties are wrapped in a copy whose application minor,
 * platform minor and extensions versions are each one higher. Each restore wraps whatever is
 * current at that moment, so two restores raise those three numbers by two.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.internal.properties2.MetadataProperties;
import com.elnovio.commons.metadata.internal.version.MetadataVersionProviderBase;
import com.elnovio.pl.system.dependency.ImInUrConfig;

import gw.testharness.TestBase;

public class ChangesSchemaTagHandler implements ImInUrConfig, EnvironmentTagHandler
{
  public void replaceDependencies(final TestBase test)
  {
  }

  public void restoreDependencies(final TestBase test)
  {
    // Runs after the test, so later code sees a version newer than the one the test started with.
    MetadataDependencies.setMetadataProperties(new IncrementedMetadataProperties(MetadataDependencies.getMetadataProperties()));
  }

  public Priority getPriority() {
    return Priority.NORMAL;
  }

  /**
   * Snapshots all fifteen values of the given properties when constructed, so later changes to the
   * source are not seen. Three version numbers are raised by one and the rest are copied
   * unchanged; for example, application 8.1 becomes 8.2.
   */
  private static class IncrementedMetadataProperties implements MetadataProperties
  {
    private final String _tablePrefix;
    private final int _applicationMajorVersion;
    private final int _applicationMinorVersion;
    private final int _platformMajorVersion;
    private final int _platformMinorVersion;
    private final int _extensionsVersion;
    private final String _platformPublicPackagePrefix;
    private final String _platformPrivatePackagePrefix;
    private final String _platformDefaultSubpackage;
    private final String _appPublicPackagePrefix;
    private final String _appPrivatePackagePrefix;
    private final String _appDefaultSubpackage;
    private final String _extensionPublicPackagePrefix;
    private final String _extensionPrivatePackagePrefix;
    private final String _extensionDefaultSubpackage;

    /**
     * Values are read once here, and only the application minor, platform minor and extensions
     * versions get the +1.
     */
    private IncrementedMetadataProperties(MetadataProperties metadataProperties) {
      _tablePrefix = metadataProperties.getTablePrefix();
      _applicationMajorVersion = metadataProperties.getApplicationMajorVersion();
      _applicationMinorVersion = metadataProperties.getApplicationMinorVersion() + 1;
      _platformMajorVersion = metadataProperties.getPlatformMajorVersion();
      _platformMinorVersion = metadataProperties.getPlatformMinorVersion() + 1;
      _extensionsVersion = metadataProperties.getExtensionsVersion() + 1;
      _platformPublicPackagePrefix = metadataProperties.getPlatformPublicPackagePrefix();
      _platformPrivatePackagePrefix = metadataProperties.getPlatformPrivatePackagePrefix();
      _platformDefaultSubpackage = metadataProperties.getPlatformDefaultSubpackage();
      _appPublicPackagePrefix = metadataProperties.getAppPublicPackagePrefix();
      _appPrivatePackagePrefix = metadataProperties.getAppPrivatePackagePrefix();
      _appDefaultSubpackage = metadataProperties.getAppDefaultSubpackage();
      _extensionPublicPackagePrefix = metadataProperties.getExtensionPublicPackagePrefix();
      _extensionPrivatePackagePrefix = metadataProperties.getExtensionPrivatePackagePrefix();
      _extensionDefaultSubpackage = metadataProperties.getExtensionDefaultSubpackage();
    }

    public String getTablePrefix()
    {
      return _tablePrefix;
    }

    public int getApplicationMajorVersion()
    {
      return _applicationMajorVersion;
    }

    public int getApplicationMinorVersion()
    {
      return _applicationMinorVersion;
    }

    public int getPlatformMajorVersion()
    {
      return _platformMajorVersion;
    }

    /**
     * Boxes the stored platform major version, which is never incremented.
     */
    public Integer getPlatformMajorVersionInteger() {
      return _platformMajorVersion;
    }

    public int getPlatformMinorVersion()
    {
      return _platformMinorVersion;
    }

    public int getExtensionsVersion()
    {
      return _extensionsVersion;
    }

    public String getVersionString()
    {
      // Built from this object's getters, so the string reflects the incremented versions.
      return MetadataVersionProviderBase.getVersionString(this);
    }

    public String getAppPrivatePackagePrefix()
    {
      return _appPrivatePackagePrefix;
    }

    public String getAppDefaultSubpackage()
    {
      return _appDefaultSubpackage;
    }

    public String getPlatformPublicPackagePrefix()
    {
      return _platformPublicPackagePrefix;
    }

    public String getPlatformPrivatePackagePrefix()
    {
      return _platformPrivatePackagePrefix;
    }

    public String getPlatformDefaultSubpackage()
    {
      return _platformDefaultSubpackage;
    }

    public String getAppPublicPackagePrefix()
    {
      return _appPublicPackagePrefix;
    }

    public String getExtensionPublicPackagePrefix()
    {
      return _extensionPublicPackagePrefix;
    }

    public String getExtensionPrivatePackagePrefix()
    {
      return _extensionPrivatePackagePrefix;
    }

    public String getExtensionDefaultSubpackage()
    {
      return _extensionDefaultSubpackage;
    }
  }
}
