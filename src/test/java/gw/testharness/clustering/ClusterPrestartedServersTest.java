/*
 * Checks servers started before the tests and listed in gw.test.cluster.prestarted.servers.
 * getAppServer takes them in list order instead of launching its own. The suite starts two
 * StartedServer instances on free ports and publishes their ports. One test puts the second server
 * into SHUTDOWN to see it rejected, then sees further requests refused until the critical error is
 * reset, and finally that the list has run out. Other tests cover a start on a port in use and a
 * restart that is reachable as soon as start returns.
 */
package gw.testharness.clustering;

import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.Version;

import gw.api.system.server.Runlevel;

import java.net.ServerSocket;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Servers started before the tests, named by gw.test.cluster.prestarted.servers, instead of launched ones.
 */
public class ClusterPrestartedServersTest extends ClusterTest {

  /**
   * Started in the suite's setUp and stopped in its tearDown, so every test shares them.
   */
  private static StartedServer _good;
  private static StartedServer _bad;

  public static Test suite() {
    return new TestSetup(new TestSuite(ClusterPrestartedServersTest.class)) {
      @Override
      protected void setUp() throws Exception {
        _good = new StartedServer(freePort(), 256, 128, 1, freePort(), -1);
        _bad = new StartedServer(freePort(), 256, 128, 1, freePort(), -1);
        _good.start();
        _bad.start();
        // The good server is listed first, so the first getAppServer call receives it.
        System.setProperty("gw.test.cluster.prestarted.servers", _good.getPort() + ", " + _bad.getPort());
      }

      @Override
      protected void tearDown() {
        ClusterTestManager.afterTestClass();
        System.clearProperty("gw.test.cluster.prestarted.servers");
        _good.stop();
        _bad.stop();
      }
    };
  }

  @Override
  protected String getAppName() {
    return Version.getAppCode();
  }

  @Override
  protected String getFullAppName() {
    return "ClusterPrestarted";
  }

  public void testPrestartedServersWrongRunLevelAndRunningOut() throws Exception {
    ClusterMember good = getAppServer("a");
    assertEquals(_good.getPort(), good.getServerInstance().getPort());

    // A member built directly on the bad server's controller URL calls enterRunLevel there, moving
    // it to SHUTDOWN before the harness checks it.
    new ClusterMember("http://localhost:" + _bad.getPort() + "/" + getAppName() + "/NodeControllerServlet", "x", false, null, this)
        .callTestMethod("enterRunLevel", Runlevel.SHUTDOWN.name());
    try {
      getAppServer("b");
      fail();
    } catch (RuntimeException e) {
      // The bad server is rejected with its port and its actual and expected run levels in the
      // message.
      assertEquals("Server " + _bad.getPort() + " has been rejected by the test: Wrong server runlevel: SHUTDOWN (expected: ELNOVIO_STARTUP)",
          e.getMessage());
    }
    try {
      // After a rejection, the next request is refused outright until resetCriticalServerException
      // is called.
      getAppServer("c");
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Have not tried to start another new server"));
    }
    resetCriticalServerException();
    try {
      getAppServer("c");
      fail();
    } catch (RuntimeException e) {
      // With the critical error reset, the list's two servers are used up, so no server is left.
      assertTrue(e.getMessage(), e.getMessage().startsWith("Ran out of external prestarted servers."));
    }
  }

  public void testServerOnBusyPortFailsToStart() throws Exception {
    // Reuses the good server's port, so binding fails and start throws with that bind error as its
    // cause.
    StartedServer server = new StartedServer(_good.getPort(), 256, 128, 1, freePort(), -1);
    try {
      server.start();
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getCause().getMessage(), e.getCause().getMessage().endsWith("Address already in use: bind"));
    } finally {
      server.stop();
    }
  }

  public void testServerStartedAgainIsUpWhenStartReturns() throws Exception {
    StartedServer server = new StartedServer(freePort(), 256, 128, 1, freePort(), -1);
    try {
      server.start();
      server.stop();
      server.start();
      // Pinged right after the second start: a 200 shows the server is up as soon as start
      // returns.
      GetMethod ping = new GetMethod("http://localhost:" + server.getPort() + "/" + getAppName() + "/NodeControllerServlet/ping");
      assertEquals(200, new HttpClient().executeMethod(ping));
      ping.releaseConnection();
    } finally {
      server.stop();
    }
  }

  /**
   * Invoked by name on a server through callTestMethod.
   */
  public static void enterRunLevel(String runLevel) throws Exception {
    InitTab.getInstance().setRunLevel(Runlevel.valueOf(runLevel));
  }

  private static int freePort() throws Exception {
    // Binding port 0 lets the system choose a free port, which is read and then released when the
    // socket closes.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
