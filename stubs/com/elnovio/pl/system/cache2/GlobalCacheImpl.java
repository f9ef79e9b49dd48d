// Stand-in for the platform's global cache, which exchanges change batches through a transport.
package com.elnovio.pl.system.cache2;

import com.elnovio.pl.system.cache.CacheChangeBatch;
import com.elnovio.pl.system.cache.GlobalCache;
import com.elnovio.pl.system.dependency.ImInUrData;
import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.dependency.Startable;

import gw.pl.exception.GWLifecycleException;

/** Started, it has a transport over the connected cluster channel; stopped, none. It holds no beans. */
public class GlobalCacheImpl implements GlobalCache, Startable, ImInUrData, DistributedCacheTransport.Receiver {
  private DistributedCacheTransport _transport;

  public synchronized void start() throws GWLifecycleException {
    if (_transport != null) {
      throw new GWLifecycleException("Global cache is already started");
    }
    if (ServerDependencies.getClusterChannel().getMember() == null) {
      throw new GWLifecycleException("Global cache needs a connected cluster channel");
    }
    setTransportForTest(new ChannelDistributedCacheTransport(ServerDependencies.getClusterChannel()));
  }

  public synchronized void stop() throws GWLifecycleException {
    if (_transport == null) {
      throw new GWLifecycleException("Global cache is not started");
    }
    _transport.close();
    _transport = null;
  }

  /** Replaces the transport, closing the old one. */
  public synchronized void setTransportForTest(DistributedCacheTransport transport) {
    if (_transport != null) {
      _transport.close();
    }
    _transport = transport;
    transport.registerReceiver(this);
  }

  public void receive(CacheChangeBatch batch) {
    evictAll();
  }

  public void evictAll() {
  }

  public void flushCaches() {
  }
}
