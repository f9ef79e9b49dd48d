/*
 * Drives two application servers in other JVMs, clustered over TCP, through ClusterMember handles.
 * The tests cover membership, a network split and merge, remote method calls that fail, and
 * killing or stopping a server. The suite sets the TCP property before any test and shuts the
 * cluster environment down after the last one. Static methods at the bottom are invoked on the
 * servers by name through callTestMethod. Both tests check that they got the same server ports as
 * the first test, through the shared static port list.
 */
package gw.testharness.clustering;

import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.Version;

import gw.api.system.server.Runlevel;

import java.util.ArrayList;
import java.util.List;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Two application servers in other JVMs, clustered over JGroups TCP on loopback.
 */
public class ClusterJobsTest extends ClusterTest {

  /**
   * Set by whichever test first calls assertServersReused and compared in each later call.
   */
  private static List<Integer> _serverPorts;

  public static Test suite() {
    // TestSetup wraps the whole suite, so the property is set once before the first test and the
    // environment is ended once after the last.
    return new TestSetup(new TestSuite(ClusterJobsTest.class)) {
      @Override
      protected void setUp() {
        System.setProperty("gw.test.cluster.tcp", "true");
      }

      @Override
      protected void tearDown() {
        ClusterTestManager.afterTestClass();
        System.clearProperty("gw.test.cluster.tcp");
      }
    };
  }

  @Override
  protected String getAppName() {
    return Version.getAppCode();
  }

  @Override
  protected String getFullAppName() {
    return "ClusterJobs";
  }

  public void testServersClusterSplitAndMerge() throws Exception {
    final ClusterMember a = getAppServer("a");
    final ClusterMember b = getBatchServer("b");
    assertServersReused();
    a.startServer();
    b.startServer();
    // Waits, with a limit of 60, until each side sees both members.
    waitAndAssert(2, a::getMembersCount, 60);
    waitAndAssert(2, b::getMembersCount, 60);
    assertEquals("a", a.getLogicalName());
    assertEquals("b", b.getLogicalName());
    assertFalse(a.getUUID().equals(b.getUUID()));
    assertFalse(a.isBatchServer());
    assertTrue(b.isBatchServer());

    // While a's network is down, each server counts only itself. Once it is back up, both count
    // two again.
    a.networkDown();
    waitAndAssert(1, a::getMembersCount, 60);
    waitAndAssert(1, b::getMembersCount, 60);
    a.networkUp();
    waitAndAssert(2, a::getMembersCount, 60);
    waitAndAssert(2, b::getMembersCount, 60);
  }

  public void testRemoteFailuresAndServerLoss() throws Exception {
    final ClusterMember a = getAppServer("a");
    final ClusterMember b = getAppServer("b");
    assertServersReused();
    try {
      // An unknown method name fails on the server. The wrapped exception names server a, and its
      // cause starts with "Cannot find".
      a.callTestMethod("noSuchMethod");
      fail();
    } catch (WrappedRemoteException e) {
      assertEquals("a", e.getServerId());
      assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("Cannot find"));
    }
    try {
      // The remote IllegalStateException comes back as the cause, with its message intact, and the
      // wrapper's message mentions b.
      b.callTestMethod("throwRemotely", "remote failure");
      fail();
    } catch (WrappedRemoteException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("b"));
      assertEquals("remote failure", e.getCause().getMessage());
    }

    a.startServer();
    b.startServer();
    waitAndAssert(2, a::getMembersCount, 60);
    b.killServer();
    waitAndAssert(1, a::getMembersCount, 60);
    // After a kill or a stop, the server still answers test calls and reports the ELNOVIO_STARTUP
    // run level.
    assertEquals(Runlevel.ELNOVIO_STARTUP.name(), b.callTestMethod("runLevel"));
    a.stopServer();
    assertEquals(Runlevel.ELNOVIO_STARTUP.name(), a.callTestMethod("runLevel"));
  }

  /** The servers of every test are the ones the first test started. */
  private void assertServersReused() {
    // Copied so that the stored list is independent of whatever collection the ports came from.
    List<Integer> ports = new ArrayList<>(getTcpPortsOfUsedServers());
    if (_serverPorts == null) {
      _serverPorts = ports;
    }
    assertEquals(_serverPorts, ports);
  }

  public static String runLevel() {
    return InitTab.getInstance().getRunLevel().name();
  }

  public static void throwRemotely(String message) {
    throw new IllegalStateException(message);
  }
}
