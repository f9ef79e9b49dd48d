/*
 * Tests the delayed cache transport against a recording one-member cluster channel and a fresh
 * global cache, which replace the shared ones before each test and are restored afterwards. setUp
 * installs the delayed transport with the Person type's name as its delayed list. The tests then
 * send and receive through whatever transport is registered as the channel's listener. Results are
 * checked through what the channel records: which batches reached sendFast and on which thread.
 * The last test uninstalls the transport and provokes restart failures by switching whether the
 * channel reports a local member.
 */
package com.elnovio.pl.system.cache2;

import com.elnovio.pl.system.cache.CacheChangeBatch;
import com.elnovio.pl.system.cache.GlobalCache;
import com.elnovio.pl.system.cluster.ClusterChannel;
import com.elnovio.pl.system.cluster.ClusterMember;
import com.elnovio.pl.system.cluster.InsecureClusterMessageListener;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.ServerDependencies;

import gw.entity.IEntityType;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class DelayedDistributedCacheTransportTest extends TestCase {
  /**
   * PERSON is the type named in setUp's delayed list and ADDRESS is not, so batches of the two
   * take different paths through the transport.
   */
  private static final IEntityType PERSON = (IEntityType) TypeSystem.getByFullName("gw.pl.contact.entity.Person");
  private static final IEntityType ADDRESS = (IEntityType) TypeSystem.getByFullName("gw.pl.contact.entity.Address");

  /** A channel of one member that records what is sent and by which thread. */
  static class RecordingChannel implements ClusterChannel {
    final ClusterMember _me = new ClusterMember("me", "1");
    /**
     * Synchronized because sendFast can run on a transport thread while the test thread polls and
     * reads the list.
     */
    final List<Object> _sent = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * One entry per sendFast call, in step with _sent, so tests can assert which thread did the
     * sending.
     */
    final List<Thread> _senders = Collections.synchronizedList(new ArrayList<Thread>());
    InsecureClusterMessageListener _listener;
    /**
     * When false, getMember returns null; the uninstall test clears it to make the cache restart
     * fail on start().
     */
    boolean _connected = true;

    public void start() { }

    public void stop() { }

    public List<ClusterMember> getMembers() { return Collections.singletonList(_me); }
    public ClusterMember getMember() { return _connected ? _me : null; }
    /**
     * The message class is ignored and only the latest listener is kept, so each install or
     * uninstall replaces the transport the tests reach through send.
     */
    public void registerMessageListener(Class<?> messageClass, InsecureClusterMessageListener listener) { _listener = listener; }
    public void unregisterMessageListener(InsecureClusterMessageListener listener) { _listener = null; }
    public void sendFast(Object message) {
      _senders.add(Thread.currentThread());
      _sent.add(message);
    }
  }

  private RecordingChannel _channel;
  /**
   * Saved in setUp and put back in tearDown so later tests see the dependencies they had before.
   */
  private ClusterChannel _originalChannel;
  private GlobalCache _originalCache;

  @Override
  protected void setUp() {
    _originalChannel = ServerDependencies.getClusterChannel();
    _originalCache = PLDependencies.getGlobalCache();
    _channel = new RecordingChannel();
    ServerDependencies.setClusterChannel(_channel);
    // The channel and cache are swapped in before the install, so the installed transport
    // registers its listener with the recording channel.
    PLDependencies.setGlobalCache(new GlobalCacheImpl());
    DelayedDistributedCacheTransport.installDelayedCacheTransport(Collections.singletonList("gw.pl.contact.entity.Person"));
  }

  @Override
  protected void tearDown() {
    ServerDependencies.setClusterChannel(_originalChannel);
    PLDependencies.setGlobalCache(_originalCache);
  }

  /** Sends as the global cache does, through the transport installed in it (the channel's listener). */
  private void send(CacheChangeBatch batch) {
    ((DistributedCacheTransport) _channel._listener).send(batch);
  }

  /**
   * Address is not in the delayed list, so the update is sent synchronously on the caller's
   * thread.
   */
  public void testBatchWithoutDelayedTypeIsSentAtOnce() {
    CacheChangeBatch batch = new CacheChangeBatch().addUpdated(new CacheChange(ADDRESS, 1L));
    send(batch);
    assertEquals(Collections.singletonList(batch), _channel._sent);
    assertSame(Thread.currentThread(), _channel._senders.get(0));
  }

  /**
   * Person batches of all three kinds are expected to be held back at first and later to arrive
   * from a thread other than the test thread.
   */
  public void testInsertedOrRemovedDelayedTypeIsSentLaterOnAnotherThread() throws Exception {
    CacheChangeBatch inserted = new CacheChangeBatch().addInserted(new CacheChange(PERSON, 2L));
    CacheChangeBatch removed = new CacheChangeBatch().addRemoved(new CacheChange(PERSON, 3L));
    CacheChangeBatch updated = new CacheChangeBatch().addUpdated(new CacheChange(PERSON, 4L));
    send(inserted);
    send(removed);
    send(updated);
    Thread.sleep(500);
    // 500 ms is far below the delay, so nothing may have reached the channel yet.
    assertTrue(_channel._sent.isEmpty());
    // cut the 20 s wait short: an interrupted delay sends at once
    for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
      for (StackTraceElement element : e.getValue()) {
        // A class name starting with the transport's name plus "$" is one of its nested or
        // anonymous classes, so any thread running such code is taken to be a delay thread and
        // interrupted.
        if (element.getClassName().startsWith(DelayedDistributedCacheTransport.class.getName() + "$")) {
          e.getKey().interrupt();
        }
      }
    }
    // Polls every 20 ms, for up to 5 s, until all three batches have arrived.
    long end = System.currentTimeMillis() + 5000;
    while (_channel._sent.size() < 3 && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    // containsAll, because the order in which held batches go out is not asserted.
    assertTrue(_channel._sent.containsAll(java.util.Arrays.asList(inserted, removed, updated)));
    assertFalse(_channel._senders.contains(Thread.currentThread()));
  }

  /**
   * A batch whose sender is the local member must be dropped; one from any other member is passed
   * to the registered receiver.
   */
  public void testOnlyBatchesOfOtherMembersReachTheReceiver() {
    final List<CacheChangeBatch> received = new ArrayList<CacheChangeBatch>();
    ((DistributedCacheTransport) _channel._listener).registerReceiver(new DistributedCacheTransport.Receiver() {
      public void receive(CacheChangeBatch batch) {
        received.add(batch);
      }
    });
    CacheChangeBatch own = new CacheChangeBatch();
    CacheChangeBatch other = new CacheChangeBatch();
    _channel._listener.receive(own, _channel._me);
    _channel._listener.receive(other, new ClusterMember("other", "2"));
    assertEquals(Collections.singletonList(other), received);
  }

  /**
   * After uninstalling, the listener is the plain channel transport. With no local member the
   * restart fails on start(); a second attempt also fails on stop() because the cache never
   * started; once reconnected, the next attempt fails on stop(). The final call carries no
   * assertion, so any exception it throws fails the test.
   */
  public void testUninstallRestartsTheCacheAndReportsFailures() {
    DelayedDistributedCacheTransport.uninstallDelayedCacheTransport();
    assertTrue(_channel._listener instanceof ChannelDistributedCacheTransport);

    _channel._connected = false;
    assertRestartFails("Global cache restart failed on start().");
    assertRestartFails("Global cache restart failed on start()., stop also failed with Global cache is not started");
    _channel._connected = true;
    assertRestartFails("Global cache restart failed on stop()");
    DelayedDistributedCacheTransport.uninstallDelayedCacheTransport();
  }

  /**
   * Passes only if uninstall throws a RuntimeException with exactly this message. If the call
   * returns normally, fail throws an AssertionFailedError, which is not a RuntimeException, so the
   * catch does not swallow it.
   */
  private static void assertRestartFails(String message) {
    try {
      DelayedDistributedCacheTransport.uninstallDelayedCacheTransport();
      fail(message);
    } catch (RuntimeException e) {
      assertEquals(message, e.getMessage());
    }
  }
}
