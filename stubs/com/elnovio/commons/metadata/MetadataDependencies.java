// Stand-in for the platform's registry of metadata services.
package com.elnovio.commons.metadata;

import com.elnovio.commons.metadata.i18n.CurrentLocaleProvider;
import com.elnovio.commons.metadata.internal.properties2.MetadataProperties;

public class MetadataDependencies {
  private static MetadataProperties _metadataProperties;
  private static CurrentLocaleProvider _currentLocaleProvider;

  public static synchronized MetadataProperties getMetadataProperties() {
    if (_metadataProperties == null) {
      _metadataProperties = new com.elnovio.commons.metadata.internal.properties2.MetadataPropertiesImpl();
    }
    return _metadataProperties;
  }

  public static void setMetadataProperties(MetadataProperties value) {
    _metadataProperties = value;
  }

  public static synchronized CurrentLocaleProvider getCurrentLocaleProvider() {
    if (_currentLocaleProvider == null) {
      _currentLocaleProvider = new CurrentLocaleProvider();
    }
    return _currentLocaleProvider;
  }
}
