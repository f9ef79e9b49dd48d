// Stand-in for the platform's own (non-JGroups-configured) cluster channel.
package com.elnovio.pl.system.cluster.impl;

import com.elnovio.pl.system.cluster.jgroups.JGroupsClusterChannelImpl;

import org.jgroups.util.Util;

/** The plain cluster channel; a crash is simulated by shutting the channel down without leaving. */
public class ClusterChannelImpl extends JGroupsClusterChannelImpl {

  public void simulateCrash() throws Exception {
    Util.shutdown(getChannel());
  }
}
