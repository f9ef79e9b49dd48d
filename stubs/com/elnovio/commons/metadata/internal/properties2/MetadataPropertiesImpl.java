// Stand-in for the platform's metadata properties, read from the metadata.properties resource.
package com.elnovio.commons.metadata.internal.properties2;

import com.elnovio.commons.metadata.MetadataDependencies;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Each getter reads the key of its property name (e.g. applicationMinorVersion); absent is 0 or null. */
public class MetadataPropertiesImpl implements MetadataProperties {
  private final Properties _props = new Properties();

  /** Installs freshly read metadata properties in MetadataDependencies. */
  public static void init() {
    MetadataDependencies.setMetadataProperties(new MetadataPropertiesImpl());
  }

  public MetadataPropertiesImpl() {
    InputStream in = MetadataPropertiesImpl.class.getClassLoader().getResourceAsStream("metadata.properties");
    if (in != null) {
      try {
        try {
          _props.load(in);
        } finally {
          in.close();
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  private int number(String key) {
    return Integer.parseInt(_props.getProperty(key, "0").trim());
  }

  public String getTablePrefix() { return _props.getProperty("tablePrefix"); }
  public int getApplicationMajorVersion() { return number("applicationMajorVersion"); }
  public int getApplicationMinorVersion() { return number("applicationMinorVersion"); }
  public int getPlatformMajorVersion() { return number("platformMajorVersion"); }
  public int getPlatformMinorVersion() { return number("platformMinorVersion"); }
  public int getExtensionsVersion() { return number("extensionsVersion"); }
  public String getPlatformPublicPackagePrefix() { return _props.getProperty("platformPublicPackagePrefix"); }
  public String getPlatformPrivatePackagePrefix() { return _props.getProperty("platformPrivatePackagePrefix"); }
  public String getPlatformDefaultSubpackage() { return _props.getProperty("platformDefaultSubpackage"); }
  public String getAppPublicPackagePrefix() { return _props.getProperty("appPublicPackagePrefix"); }
  public String getAppPrivatePackagePrefix() { return _props.getProperty("appPrivatePackagePrefix"); }
  public String getAppDefaultSubpackage() { return _props.getProperty("appDefaultSubpackage"); }
  public String getExtensionPublicPackagePrefix() { return _props.getProperty("extensionPublicPackagePrefix"); }
  public String getExtensionPrivatePackagePrefix() { return _props.getProperty("extensionPrivatePackagePrefix"); }
  public String getExtensionDefaultSubpackage() { return _props.getProperty("extensionDefaultSubpackage"); }
}
