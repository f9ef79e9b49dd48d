// Stand-in for the platform's formatting of metadata versions.
package com.elnovio.commons.metadata.internal.version;

import com.elnovio.commons.metadata.internal.properties2.MetadataProperties;

public class MetadataVersionProviderBase {
  /** application major.minor, platform major.minor, extensions: e.g. "8.3.9.2.14". */
  public static String getVersionString(MetadataProperties props) {
    return props.getApplicationMajorVersion() + "." + props.getApplicationMinorVersion() + "."
        + props.getPlatformMajorVersion() + "." + props.getPlatformMinorVersion() + "." + props.getExtensionsVersion();
  }
}
