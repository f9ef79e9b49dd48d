package com.elnovio.testharness;

import com.elnovio.commons.jetty.GWServerJettyServerMain;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.Version;

import gw.api.system.server.Runlevel;

import org.eclipse.jetty.server.Server;

/**
 * Runs the application server in this JVM for tests: Jetty on gw.port (default 8080) with the
 * application's servlets under /&lt;app code&gt;/, and the server brought to the run level in the
 * server.runlevel system property. There is one such server per JVM; starting again stops it first.
 */
public class TestGWServerJettyServer {
  private static Server _server;
  private static int _port;

  public void start() throws Exception {
    synchronized (TestGWServerJettyServer.class) {
      if (_server != null) {
        stop();
      }
      _port = Integer.getInteger("gw.port", 8080);
      _server = GWServerJettyServerMain.startServer(_port);
    }
    InitTab.getInstance().setRunLevel(InitTab.getStartingRunlevel());
  }

  /**
   * Publishes where the server answers: gw.&lt;app code&gt;.url, which
   * {@link gw.testharness.v3.APICompatibleTestEnvironment#getAppServerURL()} reads.
   */
  public void setupBuildProperties() {
    System.setProperty("gw." + Version.getAppCode() + ".url", "http://localhost:" + _port + "/" + Version.getAppCode());
  }

  /** Stops Jetty and takes the server down to SHUTDOWN. */
  public void stop() throws Exception {
    synchronized (TestGWServerJettyServer.class) {
      if (_server != null) {
        _server.stop();
        _server = null;
      }
    }
    InitTab.getInstance().setRunLevel(Runlevel.SHUTDOWN);
  }
}
