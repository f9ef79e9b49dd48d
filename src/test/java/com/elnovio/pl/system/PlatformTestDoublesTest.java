/*
 * Exercises platform test doubles: ServerModeMock installed as the server mode and seen by
 * NodeControllerServlet, PluginDefMock registered in a fresh PluginConfig and then replaced by
 * SolrClusterTestUtil's plugin configurator, and TestGWEnvironment's batch-server flag and its
 * server and env matching. Each test saves the global dependency it swaps in PLDependencies and
 * restores it in finally, so a failed assertion does not leave the double in place for later
 * tests.
 */
package com.elnovio.pl.system;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.PluginConfig;
import com.elnovio.pl.system.integration.plugins.PluginDef;
import com.elnovio.pl.system.integration.plugins.PluginDefGosu;
import com.elnovio.pl.system.integration.plugins.PluginDefMock;
import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import com.elnovio.pl.system.server.ServerMode;
import com.elnovio.pl.system.server.ServerModeMock;
import com.elnovio.pl.system.service.GWEnvironment;
import com.elnovio.pl.system.service.TestGWEnvironment;

import gw.testharness.clustering.ClusterTestUtil;
import gw.testharness.clustering.NodeControllerServlet;
import gw.testharness.clustering.SolrClusterTestUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

public class PlatformTestDoublesTest extends TestCase {

  public interface SamplePlugin extends InternalPlugin {
  }

  /**
   * Calls the servlet's handleRequest with a proxy request whose path info is /controller/ping and
   * a proxy response whose output stream collects the written bytes in memory.
   */
  private static class Probe extends NodeControllerServlet {
    byte[] ping() {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      HttpServletRequest request = proxy(HttpServletRequest.class, "getPathInfo", "/controller/ping");
      HttpServletResponse response = proxy(HttpServletResponse.class, "getOutputStream", new ServletOutputStream() {
        public boolean isReady() { return true; }
        public void setWriteListener(WriteListener listener) { }
        public void write(int b) { out.write(b); }
      });
      handleRequest(request, response);
      return out.toByteArray();
    }
  }

  /**
   * Builds a JDK dynamic proxy of an interface where the named method returns answer and every
   * other method returns null; a method with a primitive return type other than the named one
   * would throw NullPointerException when called.
   */
  private static <T> T proxy(Class<T> type, final String method, final Object answer) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
      public Object invoke(Object p, Method m, Object[] args) {
        return m.getName().equals(method) ? answer : null;
      }
    }));
  }

  public void testServerModeMockBecomesTheServerMode() {
    ServerMode original = PLDependencies.getServerMode();
    try {
      ServerModeMock mock = ServerModeMock.initInProductionMode();
      assertSame(mock, PLDependencies.getServerMode());
      // In production mode the ping writes no bytes; after switching to dev mode the test expects
      // some output.
      assertEquals(0, new Probe().ping().length);

      assertFalse(ServerModeMock.initInDevMode().isProduction());
      assertTrue(new Probe().ping().length > 0);
    } finally {
      PLDependencies.setServerMode(original);
    }
  }

  public void testPluginDefMockRegisteredAndReplacedByTheSolrConfigurator() {
    PluginDefMock mock = new PluginDefMock(SamplePlugin.class, null);
    // The expected name is the nested interface's name without its package.
    assertEquals("PlatformTestDoublesTest.SamplePlugin", mock.getName());
    assertTrue(mock.isEnabled());
    mock.getParams().put("url", "http://localhost:8983");
    assertFalse(mock.asDisabled().isEnabled());

    PluginConfig original = PLDependencies.getPluginConfig();
    PLDependencies.setPluginConfig(new PluginConfig());
    try {
      PLDependencies.getPluginConfig().addPluginDef(mock);
      assertSame(mock, PLDependencies.getPluginConfig().getPluginDef(mock.getName()));
      // Registering the mock alone leaves the plugin reported as disabled; only the replacement
      // made by the configurator below reports it enabled.
      assertFalse(PLDependencies.getPluginConfig().isPluginEnabled(SamplePlugin.class));

      // The configurator puts a Gosu definition with the given implementation class under the
      // mock's name, and the asserts below expect the mock's params to be kept; null is passed as
      // its argument.
      new SolrClusterTestUtil.MTPluginConfigurator(mock.getName(), SamplePlugin.class.getName(), "gw.sample.DelayedSolr")
          .modifyConfiguration(null);
      PluginDef replaced = PLDependencies.getPluginConfig().getPluginDef(mock.getName());
      assertEquals("gw.sample.DelayedSolr", ((PluginDefGosu) replaced).getImplClassName());
      assertEquals(Collections.singletonMap("url", "http://localhost:8983"), replaced.getParams());
      assertTrue(PLDependencies.getPluginConfig().isPluginEnabled(SamplePlugin.class));
    } finally {
      PLDependencies.setPluginConfig(original);
    }
  }

  public void testTestGWEnvironmentMatching() {
    TestGWEnvironment env = new TestGWEnvironment("dev", "node1");
    GWEnvironment original = PLDependencies.getEnvironment();
    PLDependencies.setEnvironment(env);
    try {
      // A new TestGWEnvironment counts as a batch server until setIsBatchServer(false) is called.
      assertTrue(ClusterTestUtil.isBatchServer());
      env.setIsBatchServer(false);
      assertFalse(ClusterTestUtil.isBatchServer());
    } finally {
      PLDependencies.setEnvironment(original);
    }

    // A null or empty server id matches any server, and a null env matches any env; env names are
    // compared ignoring case, so "DEV" matches "dev", while a different server id or env does not
    // match.
    assertTrue(env.matches(null, null));
    assertTrue(env.matches("", "DEV"));
    assertFalse(env.matches("node2", "dev"));
    assertFalse(env.matches("node1", "prod"));
    assertFalse(env.matchesEnv("prod"));
  }
}
