// Stand-in for the platform's registry of its server-side services.
package com.elnovio.pl.system.dependency;

import com.elnovio.pl.system.cluster.ClusterChannel;
import com.elnovio.pl.system.cluster.jgroups.JGroupsClusterChannelImpl;
import com.elnovio.pl.system.server.config.manager.SystemConfiguration;

/** Static registry of server services: each member is a get/set pair. */
public class ServerDependencies {

  private static ClusterChannel _clusterChannel;
  private static SystemConfiguration _systemConfiguration;

  public static ClusterChannel getClusterChannel() {
    if (_clusterChannel == null) {
      _clusterChannel = new JGroupsClusterChannelImpl();
    }
    return _clusterChannel;
  }

  public static void setClusterChannel(ClusterChannel value) {
    _clusterChannel = value;
  }

  public static SystemConfiguration getSystemConfiguration() {
    return _systemConfiguration;
  }

  public static void setSystemConfiguration(SystemConfiguration value) {
    _systemConfiguration = value;
  }
}
