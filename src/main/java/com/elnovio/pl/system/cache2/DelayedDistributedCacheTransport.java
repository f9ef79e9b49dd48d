/*
 * Distributes global cache change batches over the shared cluster channel. Any batch holding
 * inserted, updated or removed changes for the configured entity types is sent from a new thread
 * after a 20-second sleep. Other batches are sent at once. Incoming batches from other members go
 * to the single registered receiver. Static helpers swap this transport into the global cache and
 * later restart the cache to drop it.
 */
package com.elnovio.pl.system.cache2;

import com.elnovio.pl.system.cache.CacheChangeBatch;
import com.elnovio.pl.system.cluster.ChannelNotConnectedException;
import com.elnovio.pl.system.cluster.ClusterChannel;
import com.elnovio.pl.system.cluster.ClusterMember;
import com.elnovio.pl.system.cluster.InsecureClusterMessageListener;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.ServerDependencies;

import gw.entity.IEntityType;
import gw.lang.reflect.TypeSystem;
import gw.pl.exception.GWLifecycleException;
import gw.pl.logging.LoggerCategory;
import gw.pl.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;

/**
 * Transport for {@link GlobalCache} messages. This
 * implementation uses a {@link ClusterChannel} object that is shared with other
 * clustering systems.
 *
 * Cache change batches that touch any of the configured entity types are sent
 * only after a delay of 20 seconds.
 */
public class DelayedDistributedCacheTransport implements DistributedCacheTransport, InsecureClusterMessageListener {
  /**
   * Constructing the transport registers it on the cluster channel, and the global cache is then
   * switched to it; the cast requires the global cache to be a GlobalCacheImpl.
   */
  public static void installDelayedCacheTransport(List<String> delayedEntities) {
    DistributedCacheTransport delayedCacheTransport = new DelayedDistributedCacheTransport(delayedEntities);

    GlobalCacheImpl gc = (GlobalCacheImpl) PLDependencies.getGlobalCache();
    gc.setTransportForTest(delayedCacheTransport);
  }

  public static void uninstallDelayedCacheTransport() {
    // Restart the global cache, reporting failures of both stop and start

    GlobalCacheImpl gc = (GlobalCacheImpl) PLDependencies.getGlobalCache();
    // Stop catches any Exception but start only GWLifecycleException, so start is attempted even
    // when stop failed.
    Exception stopEx = null, startEx = null;

    try {
      gc.stop();
    } catch(Exception ex) { stopEx = ex; }
    try {
      gc.start();
    } catch(GWLifecycleException ex) { startEx = ex; }

    // A start failure wins: it becomes the cause, and a stop failure is only appended to the
    // message.
    if(startEx != null) {
      String msg = "Global cache restart failed on start().";
      if(stopEx != null)
        msg += ", stop also failed with " + stopEx.getMessage();
      throw new RuntimeException(msg, startEx);
    }

    if(stopEx != null) {
      throw new RuntimeException("Global cache restart failed on stop()", stopEx);
    }
  }

  private static final Logger LOGGER = LoggerFactory.getLogger(ChannelDistributedCacheTransport.class);

  /**
   * The cluster channel instance used by this transport.
   */
  private ClusterChannel _channel;

  /**
   * The singular receiver assigned for this transport.
   */
  private DistributedCacheTransport.Receiver _receiver = null;

  /**
   * Constructor that obtains the channel to use from
   * {@link ServerDependencies}.
   */
  public DelayedDistributedCacheTransport(List<String> entities) {
    _channel = ServerDependencies.getClusterChannel();
    // Registers for CacheChangeBatch messages so receive is called for batches from the channel.
    _channel.registerMessageListener(CacheChangeBatch.class, this);
    _delayedEntities = entities;
  }

  private List<String> _delayedEntities;

  @Override
  public void send(final CacheChangeBatch batch) {
    List<IEntityType> typesToDelay = new ArrayList<>();
    // Entity names are resolved again on every send rather than once at construction.
    for (String entityName : _delayedEntities) {
      typesToDelay.add((IEntityType)TypeSystem.getByFullNameIfValid(entityName));
    }

    List<CacheChange> updatedBeans = new ArrayList<>();
    for (IEntityType type : typesToDelay) {
      updatedBeans.addAll(Arrays.asList(batch.getUpdatedOfBeanClass(type)));
    }

    List<CacheChange> insertedBeans = new ArrayList<>();
    for (IEntityType type : typesToDelay) {
      insertedBeans.addAll(Arrays.asList(batch.getInsertedOfBeanClass(type)));
    }

    List<CacheChange> removedBeans = new ArrayList<>();
    for (IEntityType type : typesToDelay) {
      removedBeans.addAll(Arrays.asList(batch.getRemovedOfBeanClass(type)));
    }


    // If no change touches a delayed type, the batch goes out immediately on the caller's thread.
    if (updatedBeans.isEmpty() && insertedBeans.isEmpty() && removedBeans.isEmpty())
    {
      sendImpl(batch);
    } else {
      for (CacheChange cc : updatedBeans) {
        LoggerCategory.TEST.info("****** " + cc.toString() + ", delaying eviction notice.");
      }
      for (CacheChange cc : insertedBeans) {
        LoggerCategory.TEST.info("****** " + cc.toString() + ", delaying eviction notice.");
      }
      for (CacheChange cc : removedBeans) {
        LoggerCategory.TEST.info("****** " + cc.toString() + ", delaying eviction notice.");
      }
      // The whole batch, including changes to types that are not delayed, is held back; send
      // returns at once, and each delayed batch gets its own thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            Thread.sleep(20000);
          } catch (InterruptedException e) {
            // An interrupt only cuts the wait short; the batch is still sent.
            e.printStackTrace();
          }
          LoggerCategory.TEST.info("****** Sending delayed cache batch");
          sendImpl(batch);
        }
      }).start();
    }

  }

  /**
   * A disconnected channel is logged and the batch is dropped, with no retry.
   */
  public void sendImpl(final CacheChangeBatch batch){
    try {
      _channel.sendFast(batch);

      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Sent cache change batch to channel: " + batch);
      }
    } catch (ChannelNotConnectedException e) {
      LOGGER.error("Error sending cache change batch:  the channel is currently closed or not connected");
    }
  }

  @Override
  public synchronized void registerReceiver(final DistributedCacheTransport.Receiver receiver) {
    _receiver = receiver;
  }

  @Override
  public void close() {
    // Only unregisters the listener; delayed threads already started still call sendImpl
    // afterwards.
    _channel.unregisterMessageListener(this);
  }

  @Override
  public void receive(final Object object, final ClusterMember source) {
    DistributedCacheTransport.Receiver receiver = getReceiver();

    // Batches are dropped when no receiver is registered yet, and batches sent by this member are
    // ignored so it does not apply its own changes twice.
    if (receiver != null && !source.equals(_channel.getMember())) {

      CacheChangeBatch batch = (CacheChangeBatch) object;
      receiver.receive(batch);

      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Received cache change batch from " + source + ": " + batch);
      }
    }
  }

  private synchronized DistributedCacheTransport.Receiver getReceiver() {
    return _receiver;
  }
}
