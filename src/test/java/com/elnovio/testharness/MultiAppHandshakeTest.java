/*
 * Tests the multi-app test harness from the driving side. One test starts an application server in
 * a child JVM and waits for a ready line in its log. It then points the remote-app system
 * properties at the server and runs a nested annotated test class through JUnitCore, first with
 * the matching remote version and then with a mismatched one. Other tests check that misconfigured
 * classes fail before any remote work, that handshake strings are parsed, and that messages of one
 * kind are refused where another is expected. After each nested run no live ListenerThread or
 * CactusTestThread may remain.
 */
package com.elnovio.testharness;

import com.elnovio.commons.jetty.GWServerJettyServerMain;
import com.elnovio.pl.system.server.Version;
import com.elnovio.pl.system.webservices.typeloader.SOAPOutboundRegistry;

import gw.testharness.MultiAppTest;
import gw.testharness.TagHandler;
import gw.testharness.TestBase;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ServerSocket;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * A driving test class run with JUnit against a remote application server started as its own JVM.
 */
public class MultiAppHandshakeTest extends TestCase {

  /**
   * Passed to the child JVM as gw.app.version and expected through PROPERTY.version; the mismatch
   * run expects 2.3.5 instead.
   */
  private static final String REMOTE_VERSION = "2.3.4";
  private static final String PROPERTY = "gw.multiapp.remote.app.pl";

  public void testDrivingClassRunsBesideRemoteTest() throws Exception {
    int port;
    // Binding to port 0 picks a free port, and the socket is closed at once so the child JVM can
    // bind that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    File log = File.createTempFile("remote-app", ".log");
    // The child uses the same java binary and classpath, and stdout and stderr are merged into the
    // log that is polled below.
    Process remote = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        "-Dgw.port=" + port, "-Dgw.server.mode=dev", "-Dserver.runlevel=1", "-Dgw.app.version=" + REMOTE_VERSION,
        GWServerJettyServerMain.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
    try {
      long deadline = System.currentTimeMillis() + 60000;
      // Re-reads the whole log every 200 ms until the marker appears. The loop fails if the child
      // exits or 60 s pass first.
      while (!new String(Files.readAllBytes(log.toPath())).contains("ready *****")) {
        assertTrue("remote app did not start", remote.isAlive() && System.currentTimeMillis() < deadline);
        Thread.sleep(200);
      }
      // The prefix is host, port and app code; the property gets it with a trailing slash, while
      // the handler compares endpoint URLs against it without one.
      String prefix = "http://localhost:" + port + "/" + Version.getAppCode();
      System.setProperty(PROPERTY, prefix + "/");
      System.setProperty(PROPERTY + ".version", REMOTE_VERSION);
      // The harness creates the handler from the annotation, so the expected prefix reaches it
      // through a static field.
      DrivingHandler._prefix = prefix;
      Result result = JUnitCore.runClasses(DrivingTest.class);
      assertEquals(String.valueOf(result.getFailures()), 0, result.getFailureCount());
      // Two runs, one per test method of DrivingTest.
      assertEquals(2, result.getRunCount());
      assertNoHandshakeThreadLeft();

      System.setProperty(PROPERTY + ".version", "2.3.5");
      result = JUnitCore.runClasses(DrivingTest.class);
      // Each of the two methods fails with the version mismatch message.
      assertEquals(2, result.getFailureCount());
      assertEquals("Remote version supposed to be 2.3.5 but remote server reports version 2.3.4", result.getFailures().get(0).getMessage());
      assertNoHandshakeThreadLeft();
    } finally {
      System.clearProperty(PROPERTY);
      System.clearProperty(PROPERTY + ".version");
      // The child is destroyed and waited for, so it has exited before its log is deleted.
      remote.destroy();
      remote.waitFor();
      log.delete();
    }
  }

  public void testClassRefusedBeforeRemoteTestStarts() throws Exception {
    // With no property set, each of the two methods fails with a prompt for the URL prefix.
    assertClassFails(DrivingTest.class, "Please specify the URL prefix to the remote app, e.g. -D" + PROPERTY + "=http://localhost:port/pl");
    // A prefix with an extra path segment after the app code is expected not to match the required
    // form.
    System.setProperty(PROPERTY, "http://localhost:1/pl/extra");
    try {
      assertClassFails(DrivingTest.class, "The URL prefix to the remote app does not match regex");
      assertClassFails(TwiceAnnotatedTest.class, "Multiple MultiAppTest annotations are not allowed");
    } finally {
      System.clearProperty(PROPERTY);
    }
  }

  public void testHandShakeInfoParsing() {
    // "host:1:2" gives hostname, handshake port and app port; with only two fields the app port
    // becomes -1.
    RemoteHandler.setDrivingAppHandShakeInfo("host:1:2");
    assertEquals("host", RemoteHandler.drivingAppHostname);
    assertEquals(1, RemoteHandler.drivingAppHandShakePort);
    assertEquals(2, RemoteHandler.drivingAppPort);
    RemoteHandler.setDrivingAppHandShakeInfo("other:3");
    assertEquals("other", RemoteHandler.drivingAppHostname);
    assertEquals(3, RemoteHandler.drivingAppHandShakePort);
    assertEquals(-1, RemoteHandler.drivingAppPort);

    RemoteHandler.setDrivingAppHandShakeNameInfo("cc:8.0.1");
    assertEquals("cc", RemoteHandler.drivingAppName);
    assertEquals("8.0.1", RemoteHandler.drivingAppVersion);
    // A name with no version part leaves the version from the previous call in place, so it is
    // still 8.0.1.
    RemoteHandler.setDrivingAppHandShakeNameInfo("pc");
    assertEquals("pc", RemoteHandler.drivingAppName);
    assertEquals("8.0.1", RemoteHandler.drivingAppVersion);
  }

  public void testMessagesOfAnotherKindAreRefused() {
    try {
      // Parsing a class-done message as a ready message must throw before the port callback runs.
      MultiAppTestUtil.parseRemoteAppReadyMessage(port -> fail(), MultiAppTestUtil.constructTestClassDoneMessage());
      fail();
    } catch (IllegalStateException expected) {
    }
    try {
      MultiAppTestUtil.verifyTestClassDoneMessage(MultiAppTestUtil.constructRemoteAppTestTerminatedMessage());
      fail();
    } catch (IllegalStateException expected) {
    }
  }

  /**
   * Expects two failures, one per test method, and checks only the start of the first failure's
   * message.
   */
  private static void assertClassFails(Class<?> testClass, String messageStart) {
    Result result = JUnitCore.runClasses(testClass);
    assertEquals(2, result.getFailureCount());
    String message = result.getFailures().get(0).getMessage();
    assertTrue(message, message.startsWith(messageStart));
    assertNoHandshakeThreadLeft();
  }

  private static void assertNoHandshakeThreadLeft() {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      assertFalse(thread.getName(), thread.isAlive() && (thread.getName().equals("ListenerThread") || thread.getName().equals("CactusTestThread")));
    }
  }

  public static class RemoteHandler extends MultiJVMRemoteTestEnvironmentHandlerBase {
  }

  public static class DrivingHandler extends MultiJVMDrivingTestEnvironmentHandlerBase {
    static String _prefix;

    @Override
    public void beforeMethod(TestBase test) throws Exception {
      super.beforeMethod(test);
      // The base beforeMethod must have completed the handshake and set a positive handshake port.
      assertTrue(_remoteAppHandShakePort > 0);
      for (String api : getTargetEndpoints(test)) {
        // Each target endpoint must be registered at the remote prefix plus /soap/ plus the API
        // name.
        assertEquals(_prefix + "/soap/" + api, SOAPOutboundRegistry.getInstance().getEndpointURL(api));
      }
    }

    @Override
    protected String[] getTargetEndpoints(TestBase test) {
      return new String[]{"IPerfAPI", "ContactAPI"};
    }

    @Override
    protected boolean isCarbonTest(TestBase test) {
      return false;
    }

    @Override
    protected String getRemoteProductLowerCase(TestBase test) {
      return "pl";
    }

    @Override
    protected String getRemoteTestAnnotationString() {
      return "DefaultRemoteAppTest.RemoteAppTest";
    }

    @Override
    protected String getTestInstanceIntrinsicTypeName(TestBase test) {
      return test.getClass().getName();
    }
  }

  @Retention(RetentionPolicy.RUNTIME)
  @TagHandler(DrivingHandler.class)
  public @interface Driving {
  }

  @Driving
  @MultiAppTest
  public static class DrivingTest extends TestBase {
    public void testOne() {
    }

    public void testTwo() {
    }
  }

  @Driving
  @MultiAppTest
  @MultiAppTest
  public static class TwiceAnnotatedTest extends TestBase {
    public void testOne() {
    }

    public void testTwo() {
    }
  }
}
