// Stand-in for the platform's metadata properties: schema versions and package settings.
package com.elnovio.commons.metadata.internal.properties2;

public interface MetadataProperties {
  String getTablePrefix();

  int getApplicationMajorVersion();

  int getApplicationMinorVersion();

  int getPlatformMajorVersion();

  int getPlatformMinorVersion();

  int getExtensionsVersion();

  String getPlatformPublicPackagePrefix();

  String getPlatformPrivatePackagePrefix();

  String getPlatformDefaultSubpackage();

  String getAppPublicPackagePrefix();

  String getAppPrivatePackagePrefix();

  String getAppDefaultSubpackage();

  String getExtensionPublicPackagePrefix();

  String getExtensionPrivatePackagePrefix();

  String getExtensionDefaultSubpackage();
}
