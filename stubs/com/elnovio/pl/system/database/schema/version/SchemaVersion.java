// Stand-in for the platform's schema version: platform, application and extensions versions.
package com.elnovio.pl.system.database.schema.version;

import com.elnovio.commons.metadata.internal.properties2.MetadataProperties;

import java.util.Arrays;

/** Written as "platformMajor.platformMinor.appMajor.appMinor.extensions"; NONE when a database has none. */
public class SchemaVersion implements Comparable<SchemaVersion> {
  public static final SchemaVersion NONE = new SchemaVersion(null);

  private final int[] _parts;

  private SchemaVersion(int[] parts) {
    _parts = parts;
  }

  /** The version the metadata describes, which a started database is upgraded to. */
  public static SchemaVersion of(MetadataProperties properties) {
    return new SchemaVersion(new int[] {properties.getPlatformMajorVersion(), properties.getPlatformMinorVersion(),
        properties.getApplicationMajorVersion(), properties.getApplicationMinorVersion(), properties.getExtensionsVersion()});
  }

  public static SchemaVersion parse(String text) {
    if (text == null || text.isEmpty()) {
      return NONE;
    }
    return new SchemaVersion(Arrays.stream(text.split("\\.")).mapToInt(Integer::parseInt).toArray());
  }

  public boolean hasVersion() {
    return _parts != null;
  }

  /** NONE is earlier than every version. */
  public int compareTo(SchemaVersion other) {
    if (_parts == null || other._parts == null) {
      return Boolean.compare(_parts != null, other._parts != null);
    }
    return Arrays.compare(_parts, other._parts);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SchemaVersion && compareTo((SchemaVersion) o) == 0;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(_parts);
  }

  @Override
  public String toString() {
    if (_parts == null) {
      return "";
    }
    StringBuilder text = new StringBuilder();
    for (int part : _parts) {
      text.append(text.length() == 0 ? "" : ".").append(part);
    }
    return text.toString();
  }
}
