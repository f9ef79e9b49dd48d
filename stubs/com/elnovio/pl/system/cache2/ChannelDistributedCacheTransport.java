// Stand-in for the platform's cache transport over the shared cluster channel.
package com.elnovio.pl.system.cache2;

import com.elnovio.pl.system.cache.CacheChangeBatch;
import com.elnovio.pl.system.cluster.ChannelNotConnectedException;
import com.elnovio.pl.system.cluster.ClusterChannel;
import com.elnovio.pl.system.cluster.ClusterMember;
import com.elnovio.pl.system.cluster.InsecureClusterMessageListener;

/** Sends every batch at once; passes on the batches of other members. */
public class ChannelDistributedCacheTransport implements DistributedCacheTransport, InsecureClusterMessageListener {
  private final ClusterChannel _channel;
  private volatile Receiver _receiver;

  public ChannelDistributedCacheTransport(ClusterChannel channel) {
    _channel = channel;
    _channel.registerMessageListener(CacheChangeBatch.class, this);
  }

  public void send(CacheChangeBatch batch) {
    try {
      _channel.sendFast(batch);
    } catch (ChannelNotConnectedException e) {
      throw new IllegalStateException(e);
    }
  }

  public void registerReceiver(Receiver receiver) {
    _receiver = receiver;
  }

  public void close() {
    _channel.unregisterMessageListener(this);
  }

  public void receive(Object object, ClusterMember source) {
    Receiver receiver = _receiver;
    if (receiver != null && !source.equals(_channel.getMember())) {
      receiver.receive((CacheChangeBatch) object);
    }
  }
}
