// Stand-in for the platform's cluster channel, the one messaging channel the cluster services share.
package com.elnovio.pl.system.cluster;

import com.elnovio.pl.system.dependency.Startable;

import java.util.List;

/**
 * A channel joined to the cluster while started (and clustering is enabled): its members, and messages routed to
 * listeners by message class.
 */
public interface ClusterChannel extends Startable {

  void start();

  void stop();

  /** The members of the current view, the coordinator first. */
  List<ClusterMember> getMembers();

  /** This server's member, or null while not connected. */
  ClusterMember getMember();

  void registerMessageListener(Class<?> messageClass, InsecureClusterMessageListener listener);

  void unregisterMessageListener(InsecureClusterMessageListener listener);

  /** Sends the message to every member, this one included. */
  void sendFast(Object message) throws ChannelNotConnectedException;
}
