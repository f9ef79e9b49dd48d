package com.elnovio.testharness;

import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.server.Version;
import com.elnovio.testharness.taghandlers.SOAPLocalTestTagHandler;

import gw.testharness.ConfigureRemoteApp;
import gw.testharness.SOAPLocalTest;
import gw.testharness.TestBase;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * In the case of a multi-app test, this handler runs on the remote side.
 * It records where the driving app is (host name, ports, app name and version) in static fields,
 * points the soap endpoints at the driving app, tells the driving app when the remote test is ready
 * and when it has terminated, and waits for the driving app's test class done message.
 */
public abstract class MultiJVMRemoteTestEnvironmentHandlerBase extends PlatformServerTestEnvironmentHandler implements MultiAppTestUtil.IOverrideURLProvider {

  protected static String drivingAppHostname = null;
  protected static final int CANNOT_TALK_BACK_TO_DRIVING_APP = -1;
  /**
   * -1 means no port has been received.
   */
  protected static int drivingAppHandShakePort = CANNOT_TALK_BACK_TO_DRIVING_APP;
  protected static int drivingAppPort = CANNOT_TALK_BACK_TO_DRIVING_APP;
  protected static String drivingAppName = null;
  protected static String drivingAppVersion = null;

  private static MultiJVMRemoteTestEnvironmentHandlerBase lastInstance = null;
  public static MultiJVMRemoteTestEnvironmentHandlerBase getLastInstance() {
    return lastInstance;
  }

  public static void setDrivingAppHandShakeNameInfo(String multiAppHandShakeNameInfo) {
    // Expects appname:version. Without a version token, drivingAppVersion keeps its previous
    // value.
    String[] tokens = multiAppHandShakeNameInfo.split(":");
    drivingAppName = tokens[0];
    if (tokens.length > 1) {
      drivingAppVersion = tokens[1];
    }

    PLLoggerCategory.TEST.info("drivingAppName = " + drivingAppName);
    PLLoggerCategory.TEST.info("drivingAppVersion = " + drivingAppVersion);
  }

  public static void setDrivingAppHandShakeInfo(String multiAppHandShakeInfo) {
    PLLoggerCategory.TEST.info("MultiAppHandshakeInfo " + multiAppHandShakeInfo);

    // Expects host:handshakePort:appPort or host:handshakePort. A missing handshake port keeps its
    // previous value.
    String[] tokens = multiAppHandShakeInfo.split(":");
    drivingAppHostname = tokens[0];
    // Reset so that a two-token carbon handshake leaves the app port at -1.
    drivingAppPort = -1;
    if (tokens.length > 1) {
      drivingAppHandShakePort = Integer.parseInt(tokens[1]);
    }
    if (tokens.length > 2) {
      drivingAppPort = Integer.parseInt(tokens[2]);
    }
    PLLoggerCategory.TEST.info("drivingAppHandShakePort = " + drivingAppHandShakePort);
    PLLoggerCategory.TEST.info("drivingAppPort = " + drivingAppPort);
  }

  @Override
  public void beforeClass(TestBase testBase) {
    super.beforeClass(testBase);
    // Configuration runs only once a driving version is known. The test may be configured directly
    // or through its Gosu delegate.
    if (drivingAppVersion != null) {
      if (testBase instanceof ConfigureRemoteApp) {
        ((ConfigureRemoteApp) testBase).configureApplicationForDrivingAppVersion(drivingAppName, drivingAppVersion);
      } else if (testBase instanceof GosuTestDelegate) {
        TestBase testDelegateInstance = ((GosuTestDelegate) testBase).getTestBaseDelegateInstance();
        if (testDelegateInstance instanceof ConfigureRemoteApp) {
          ((ConfigureRemoteApp) testDelegateInstance).configureApplicationForDrivingAppVersion(drivingAppName, drivingAppVersion);
        }
      }
    }
    try {
      _test = testBase;
      // The socket is opened after super.beforeClass and after any configuration.
      startListening();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public String getOverrideURL(String apiName) {
    return "http://" + drivingAppHostname + ":" + drivingAppPort + "/" + Version.getAppCode() + "/soap/" + apiName;
  }

  /**
   * Opens the server socket on which the test class done message from the driving app is received.
   */
  private void startListening() throws IOException {
    assert _serverSocket == null;
    // getLastInstance lets the running remote test reach this handler to call
    // waitForTestClassDoneMessage.
    lastInstance = this;
    _serverSocket = new ServerSocket();
    // The port is ephemeral. It reaches the driving side only through the ready message.
    _serverSocket.bind(null);
  }

  private TestBase _test;
  private ServerSocket _serverSocket;
  public TestBase getRemoteTest() {
    return _test;
  }

  private void sendRemoteAppReadyMessage() {
    try {
      MultiAppTestUtil.sendMessage(drivingAppHostname, drivingAppHandShakePort,
          MultiAppTestUtil.constructRemoteAppReadyMessage(_serverSocket.getLocalPort()));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Tells the driving app that this side is ready, then waits for the test class done message from the driving app,
   * after which it closes _serverSocket and returns.
   */
  void waitForTestClassDoneMessage() throws IOException {
    try {
      // The driving listener stores this port as _remoteAppHandShakePort and later sends the done
      // message to it.
      sendRemoteAppReadyMessage(); // Using the port that we just opened
      Socket socket = _serverSocket.accept();
      String message = MultiAppTestUtil.readInput(socket);
      MultiAppTestUtil.verifyTestClassDoneMessage(message);
    } finally {
      // Cleared even when sending or reading fails, so the next beforeClass starts from a null
      // socket and instance.
      lastInstance._test = null;
      lastInstance = null;
      ServerSocket localCopy = _serverSocket;
      _serverSocket = null; // Reopened by startListening in the next beforeClass
      localCopy.close();
    }
  }

  @Override
  protected void doReplaceDependencies() {
    super.doReplaceDependencies();
    SOAPLocalTest soapLocalTest = TestingFrameworkUtil.getAnnotation(getTest(), SOAPLocalTest.class);
    if (soapLocalTest == null) {
      SOAPLocalTestTagHandler.replaceDependenciesImpl();
    }
  }

  @Override
  protected void doRestoreDependencies() {
    try {
      super.doRestoreDependencies();
      SOAPLocalTest soapLocalTest = TestingFrameworkUtil.getAnnotation(getTest(), SOAPLocalTest.class);
      if (soapLocalTest == null) {
        SOAPLocalTestTagHandler.restoreDependenciesImpl();
      }
    } finally {
      // Sent in finally so the driving side's waitForRemoteAppToTerminate wakes even if restoring
      // dependencies throws.
      sendRemoteAppTerminatedMessage();
    }
  }

  private void sendRemoteAppTerminatedMessage() {
    try {
      MultiAppTestUtil.sendMessage(drivingAppHostname, drivingAppHandShakePort, MultiAppTestUtil.constructRemoteAppTestTerminatedMessage());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
