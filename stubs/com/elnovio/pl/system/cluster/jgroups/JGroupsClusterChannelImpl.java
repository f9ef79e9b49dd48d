// Stand-in for the platform's cluster channel over JGroups.
package com.elnovio.pl.system.cluster.jgroups;

import com.elnovio.pl.system.cluster.ChannelNotConnectedException;
import com.elnovio.pl.system.cluster.ClusterChannel;
import com.elnovio.pl.system.cluster.ClusterMember;
import com.elnovio.pl.system.cluster.InsecureClusterMessageListener;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.TestGWEnvironment;

import gw.api.system.PLConfigParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;

/**
 * Wraps a JChannel built from the ClusterProtocolStack parameter; a UDP transport gets the cluster
 * multicast address, port and TTL parameters.
 */
public class JGroupsClusterChannelImpl extends ReceiverAdapter implements ClusterChannel {

  private static final String CLUSTER_NAME = "ElnovioCluster";

  private final Map<InsecureClusterMessageListener, Class<?>> _listeners = new ConcurrentHashMap<>();
  private volatile JChannel _channel;

  @Override
  public synchronized void start() {
    if (_channel != null || !(Boolean) PLConfigParameters.ClusteringEnabled.getValue()) {
      return;
    }
    try {
      JChannel channel = new JChannel(getProtocolStack());
      if (PLDependencies.getEnvironment() instanceof TestGWEnvironment) {
        channel.setName(((TestGWEnvironment) PLDependencies.getEnvironment()).getServerId());
      }
      channel.setReceiver(this);
      channel.connect(CLUSTER_NAME);
      _channel = channel;
    } catch (Exception e) {
      throw new RuntimeException("Cannot connect to the cluster", e);
    }
  }

  @Override
  public synchronized void stop() {
    if (_channel != null) {
      _channel.close();
      _channel = null;
    }
  }

  /** Leaves the cluster and joins it again with the same channel. */
  public void disconnectAndReconnect() throws Exception {
    _channel.disconnect();
    _channel.connect(CLUSTER_NAME);
  }

  public JChannel getChannel() {
    return _channel;
  }

  @Override
  public List<ClusterMember> getMembers() {
    List<ClusterMember> members = new ArrayList<>();
    JChannel channel = _channel;
    if (channel != null && channel.getView() != null) {
      for (Address address : channel.getView().getMembers()) {
        members.add(toMember(channel, address));
      }
    }
    return members;
  }

  @Override
  public ClusterMember getMember() {
    JChannel channel = _channel;
    return channel == null || channel.getAddress() == null ? null : toMember(channel, channel.getAddress());
  }

  @Override
  public void registerMessageListener(Class<?> messageClass, InsecureClusterMessageListener listener) {
    _listeners.put(listener, messageClass);
  }

  @Override
  public void unregisterMessageListener(InsecureClusterMessageListener listener) {
    _listeners.remove(listener);
  }

  @Override
  public void sendFast(Object message) throws ChannelNotConnectedException {
    JChannel channel = _channel;
    if (channel == null || !channel.isConnected()) {
      throw new ChannelNotConnectedException("Cluster channel is not connected");
    }
    try {
      channel.send(new Message(null, message).setFlag(Message.Flag.OOB));
    } catch (Exception e) {
      throw new RuntimeException("Cannot send cluster message", e);
    }
  }

  @Override
  public void receive(Message msg) {
    Object object = msg.getObject();
    ClusterMember source = toMember(_channel, msg.getSrc());
    for (Map.Entry<InsecureClusterMessageListener, Class<?>> entry : _listeners.entrySet()) {
      if (entry.getValue().isInstance(object)) {
        entry.getKey().receive(object, source);
      }
    }
  }

  private static ClusterMember toMember(JChannel channel, Address address) {
    String name = channel == null ? null : channel.getName(address);
    String uuid = address instanceof org.jgroups.util.UUID ? ((org.jgroups.util.UUID) address).toStringLong() : address.toString();
    return new ClusterMember(name == null ? address.toString() : name, uuid);
  }

  private static String getProtocolStack() {
    String stack = (String) PLConfigParameters.ClusterProtocolStack.getValue();
    if (stack.startsWith("UDP(")) {
      stack = "UDP(mcast_addr=" + PLConfigParameters.ClusterMulticastAddress.getValue()
        + ";mcast_port=" + PLConfigParameters.ClusterMulticastPort.getValue()
        + ";ip_ttl=" + PLConfigParameters.ClusterMulticastTTL.getValue() + ";" + stack.substring(4);
    }
    return stack;
  }
}
