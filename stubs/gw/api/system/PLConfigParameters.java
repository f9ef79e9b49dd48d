// Stand-in for the platform's system configuration parameters.
package gw.api.system;

import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.server.config.manager.SystemConfiguration;

/** Configuration parameters with their defaults; a value set in the system configuration wins. */
public enum PLConfigParameters {
  ClusteringEnabled(false),
  ConfigVerificationEnabled(true),
  JGroupsClusterChannel(true),
  ClusterMulticastAddress("228.9.9.9"),
  ClusterMulticastPort(45596),
  ClusterMulticastTTL(0),
  ClusterProtocolStack("UDP(bind_addr=localhost)"
    + ":FILE_PING(location=" + System.getProperty("java.io.tmpdir") + "/elnovio-cluster;remove_all_files_on_view_change=true)"
    + ":MERGE3(min_interval=2000;max_interval=4000)"
    + ":FD_SOCK:FD_ALL(timeout=6000;interval=1500):VERIFY_SUSPECT(timeout=1500)"
    + ":pbcast.NAKACK2(use_mcast_xmit=false):UNICAST3:pbcast.STABLE"
    + ":pbcast.GMS(join_timeout=2000;print_local_addr=false):MFC:FRAG2");

  private final Object _defaultValue;

  PLConfigParameters(Object defaultValue) {
    _defaultValue = defaultValue;
  }

  public Object getValue() {
    SystemConfiguration config = ServerDependencies.getSystemConfiguration();
    Object value = config == null ? null : config.getParameterValue(this);
    return value != null ? value : _defaultValue;
  }
}
