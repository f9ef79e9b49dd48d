// Stand-in for the platform's cluster member identity.
package com.elnovio.pl.system.cluster;

import java.io.Serializable;

/** One member of the cluster: its logical name and its unique id. */
public class ClusterMember implements Serializable {

  private final String _logicalName;
  private final String _uuid;

  public ClusterMember(String logicalName, String uuid) {
    _logicalName = logicalName;
    _uuid = uuid;
  }

  public String getUUID() {
    return _uuid;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ClusterMember && _uuid.equals(((ClusterMember) o)._uuid);
  }

  @Override
  public int hashCode() {
    return _uuid.hashCode();
  }

  @Override
  public String toString() {
    return _logicalName;
  }
}
