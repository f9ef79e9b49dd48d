// Stand-in for the platform's listener of cluster messages.
package com.elnovio.pl.system.cluster;

/** Receives the cluster messages of the classes it was registered for. */
public interface InsecureClusterMessageListener {

  void receive(Object object, ClusterMember source);
}
