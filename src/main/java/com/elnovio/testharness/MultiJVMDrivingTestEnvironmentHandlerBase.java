/*
 * Drives one side of a multi-app test by running a remote test on a second app and redirecting
 * this side's SOAP calls to it. A static listener thread is started before the suite and stopped
 * after it, and it owns the server socket whose port goes into the handshake info. For each test
 * class, beforeClass reads the local and remote URLs, starts a cactus request in a daemon thread,
 * and publishes itself as the current handler under handlerLock. It then blocks until the listener
 * accepts the remote ready connection or the cactus thread reports an error. afterClass sends the
 * done message, waits for the listener to receive the terminated message, and joins the cactus
 * thread.
 */
package com.elnovio.testharness;

import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.server.Version;
import com.elnovio.testharness.taghandlers.SOAPLocalTestTagHandler;

import gw.api.soap.GWAuthenticationHandler;
import gw.api.system.server.ServerUtil;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ReflectUtil;
import gw.lang.reflect.TypeSystem;
import gw.pl.util.ExceptionUtil;
import gw.testharness.MultiAppTest;
import gw.testharness.SOAPLocalTest;
import gw.testharness.TestBase;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Test;
import junit.framework.TestResult;

/**
 * In the case of a multi-app test, this handler does two jobs:
 * 1. It spins off the remote test to be executed within the remote app asynchronously in a separate thread.
 * 2. It listens to the handshake messages sent back from the remote test, and overrides the soap endpoints
 * used by the driving test so that they point at the remote app.
 */
public abstract class MultiJVMDrivingTestEnvironmentHandlerBase extends PlatformServerTestEnvironmentHandler implements MultiAppTestUtil.IOverrideURLProvider {

  /**
   * Resolved in CactusTestThread; its testKeepAlive test is the one the cactus request runs
   * remotely.
   */
  private static final String DEFAULT_REMOTE_APP_TEST = "gw.test.pl.multiapp.DefaultRemoteAppTest";
  private static final String HTTP_REGEX_PREFIX = "http://((\\w|-|.)+):(\\d+)/";
  /**
   * 1000 * 30 * 60 = 1,800,000 ms, or 30 minutes, used as the overall deadline in
   * waitForRemoteSideToBeReady.
   */
  private static final int REMOTE_STARTUP_SHUTDOWN_TIMEOUT_MILLIS = 1000 * 30 * 60;
  /**
   * One minute; postShutdownGWSuite may join the listener twice, so it waits up to two minutes in
   * total.
   */
  private static final int THREAD_INTERRUPT_WAIT_TIMEOUT_MILLIS = 1000 * 60;

  // Static fields for driving test

  private static ListenerThread _listenerThread;
  /**
   * Set by the ListenerThread constructor to its bound port; stays -1 until then.
   */
  private static int thisAppHandShakePort = -1;
  private static int thisAppPort = -1;
  private static String thisAppName = null;
  private static boolean isCarbon = false;

  // The handler of the test class currently running; the listener thread waits on handlerLock for it to change.

  private static final Object handlerLock = new Object();
  /**
   * Non-null from a class's beforeClass until the suite's last class ends; the listener thread
   * dereferences it while serving each class.
   */
  private static MultiJVMDrivingTestEnvironmentHandlerBase handler = null;

  /**
   * Produces "host:handshakePort:appPort", or "host:handshakePort" for carbon tests; the remote
   * side's setDrivingAppHandShakeInfo splits this on ':'.
   */
  public static String getDrivingAppHandShakeInfo() throws UnknownHostException {
    return InetAddress.getLocalHost().getHostName() + ":" + thisAppHandShakePort + (isCarbon ? "" : (":" + thisAppPort));
  }

  /**
   * Gets the app name and version of the driving app, in the format {@code <appname>:<version>}.
   */
  public static String getDrivingAppHandShakeNameInfo() {
    // Read on every call; the result "appname:version" is split on ':' by the remote side.
    String version = ServerUtil.getServerVersion().getAppVersion();
    PLLoggerCategory.TEST.info("****** App version is " + version);
    return thisAppName + ":" + version;
  }

  @Override
  protected void preStartupGWSuite() throws Exception {
    // The constructor binds the socket, so thisAppHandShakePort is valid as soon as this line
    // returns.
    _listenerThread = new ListenerThread();
    _listenerThread.start();
    super.preStartupGWSuite();
  }

  @Override
  protected void postShutdownGWSuite() throws Exception {
    // The interrupt only ends a wait in waitForTestClassStarted; a thread blocked in accept is not
    // woken by it, which is why the socket may be closed next.
    _listenerThread.interrupt();
    _listenerThread.join(THREAD_INTERRUPT_WAIT_TIMEOUT_MILLIS);
    if (_listenerThread.isAlive()) {
      // This also forces it to throw if it hasn't thrown yet
      _listenerThread.closeSocket();
      _listenerThread.join(THREAD_INTERRUPT_WAIT_TIMEOUT_MILLIS);
    }
    if (_listenerThread.isAlive()) {
      throw new RuntimeException("Listener thread did not finish after " + (2 * THREAD_INTERRUPT_WAIT_TIMEOUT_MILLIS) + " millis.");
    }
    Throwable possibleException = _listenerThread.getPossibleException();
    // An InterruptedException cause is the expected result of the interrupt above and is ignored;
    // any other cause, including the socket error from a forced close, is rethrown.
    if (possibleException != null && !(ExceptionUtil.findExceptionCause(possibleException) instanceof InterruptedException)) {
      ExceptionUtil.throwUnchecked(possibleException);
    }
    super.postShutdownGWSuite();
  }

  // JUnit callbacks

  @Override
  public void beforeClass(TestBase test) {
    // Order matters: init sets the remote URL prefix that the cactus runner reads. The handler is
    // published only after the thread starts, and the listener touches the handler's locks only
    // after that.
    validateTest(test);
    init(test);
    startRemoteTestInSeparateThread(test);
    synchronized (handlerLock) {
      handler = this;
      // Wakes the listener blocked in waitForTestClassStarted so it begins accepting this class's
      // messages.
      handlerLock.notifyAll();
    }
    waitForRemoteSideToBeReady();
    super.beforeClass(test);
  }

  @Override
  public void beforeMethod(TestBase test) throws Exception {
    // Endpoints are redirected before every method, but the version check runs once per class
    // because init resets the flag.
    MultiAppTestUtil.overrideEndpoints(this, getTargetEndpoints(test));
    if (!_remoteVersionChecked) {
      PLLoggerCategory.TEST.info("Verifying remote version of app is " + _remoteAppReportedVersion);
      verifyRemoteVersion();
      _remoteVersionChecked = true;
    }
    super.beforeMethod(test);
  }

  protected void verifyRemoteVersion() {
    // The remote version comes from running a Gosu expression through this API; a non-String
    // result skips the comparison without error.
    Object perfAPI = ReflectUtil.construct("soap.PerfAPIService.api.IPerfAPI", new Object[0]);
    if (perfAPI != null) {
      GWAuthenticationHandler handler = new GWAuthenticationHandler("su", "gw");
      ReflectUtil.invokeMethod(perfAPI, "addHandler", new Object[]{handler});
      Object version = ReflectUtil.invokeMethod(perfAPI, "runGosuProgram",
          new Object[]{"gw.api.system.server.ServerUtil.getServerVersion().getAppVersion()"});
      if (version instanceof String) {
        String remoteVersion = (String) version;
        if (ProductVersionUtil.compareVersions(remoteVersion, _remoteAppReportedVersion) != 0) {
          throw new IllegalStateException("Remote version supposed to be " + _remoteAppReportedVersion + " but remote server reports version " + remoteVersion);
        }
      }
    } else {
      throw new IllegalStateException("Couldn't create perfAPI for remote version check!");
    }
  }

  @Override
  public String getOverrideURL(String apiName) {
    return _remoteAppURLPrefix + "/soap/" + apiName;
  }

  // Remote-server-specific handlers

  protected abstract String[] getTargetEndpoints(TestBase test);

  // Start and end the remote test

  private void validateTest(TestBase test) {
    List<IAnnotationInfo> annotations = test.getTestInstanceIntrinsicType().getTypeInfo()
        .getAnnotationsOfType(TypeSystem.get(MultiAppTest.class));
    // Zero or one MultiAppTest annotation is accepted.
    if (annotations.size() > 1) {
      throw new IllegalStateException("Multiple MultiAppTest annotations are not allowed");
    }
  }

  private void init(TestBase test) {
    String regex = HTTP_REGEX_PREFIX + Version.getAppCode();
    Pattern pattern = Pattern.compile(regex);
    String appServerURL = test.getTestEnvironment().getAppServerURL();
    Matcher matcher = pattern.matcher(appServerURL);
    boolean matches = matcher.matches();
    // Only checked when assertions are enabled; otherwise a non-matching URL fails at group(3)
    // with an IllegalStateException.
    assert matches : "App server URL does not match regex " + regex + " -> " + appServerURL;
    thisAppPort = Integer.parseInt(matcher.group(3));
    thisAppName = Version.getAppCode();
    isCarbon = isCarbonTest(test);

    String remoteProductLowerCase = getRemoteProductLowerCase(test);
    // For a remote product "cc", the property read is gw.multiapp.remote.app.cc.
    String propertyName = "gw.multiapp.remote.app." + remoteProductLowerCase;
    _remoteAppURLPrefix = System.getProperty(propertyName);

    if (_remoteAppURLPrefix == null) {
      throw new IllegalStateException("Please specify the URL prefix to the remote app, e.g. " +
          "-D" + propertyName + "=http://localhost:port/" + remoteProductLowerCase);
    }
    // Removes one trailing slash so the regex below can match and getOverrideURL does not produce
    // "//soap".
    if (_remoteAppURLPrefix.endsWith("/")) {
      _remoteAppURLPrefix = _remoteAppURLPrefix.substring(0, _remoteAppURLPrefix.length() - 1);
    }

    regex = HTTP_REGEX_PREFIX + remoteProductLowerCase;
    pattern = Pattern.compile(regex);
    matcher = pattern.matcher(_remoteAppURLPrefix);
    if (!matcher.matches()) {
      throw new IllegalStateException("The URL prefix to the remote app does not match regex " + regex + ":" + _remoteAppURLPrefix);
    }
    // The host is later used to send the test class done message.
    _remoteAppHostname = matcher.group(1);

    propertyName = "gw.multiapp.remote.app." + remoteProductLowerCase + ".version";
    _remoteAppReportedVersion = System.getProperty(propertyName);
    if (_remoteAppReportedVersion == null) {
      PLLoggerCategory.TEST.info("Couldn't find property: " + propertyName);
      throw new IllegalStateException("No remote app version specified for " + propertyName);
    }
    // Resets the check for this class so beforeMethod verifies the remote version again.
    _remoteVersionChecked = false;
  }

  protected abstract boolean isCarbonTest(TestBase test);
  protected abstract String getRemoteProductLowerCase(TestBase test);

  /**
   * These per-class values are filled by init and read by the cactus runner, beforeMethod and
   * afterClass.
   */
  protected String _remoteAppURLPrefix = null;
  protected String _remoteAppHostname = null;
  protected String _remoteAppReportedVersion = null;
  protected boolean _remoteVersionChecked = false;

  private void startRemoteTestInSeparateThread(TestBase thisTest) {
    _cactusTestThread = new CactusTestThread(thisTest);
    // The cactus thread clears this flag on a remote error; notifyRemoteAppToTerminate and
    // waitForCactusTestToTerminate then skip their work.
    _launchedCactusTest = true;
    _cactusTestThread.start(); // Asynchronous [in another thread]
  }

  private final Object _remoteAppTestStartupLock = new Object();
  private boolean _remoteAppTestStarted = false;
  /**
   * Set by the listener through setRemoteAppHandShakePort when it parses the ready message; -1
   * means no port was received.
   */
  protected int _remoteAppHandShakePort = -1;
  private void waitForRemoteSideToBeReady() {
    // The deadline is fixed once, so wakeups that find nothing changed do not extend the total
    // wait.
    long end = System.currentTimeMillis() + REMOTE_STARTUP_SHUTDOWN_TIMEOUT_MILLIS;
    synchronized (_remoteAppTestStartupLock) {
      long timeout = end - System.currentTimeMillis();
      // Stops once the listener has accepted the ready connection, the cactus thread has recorded
      // an error, or 30 minutes have passed.
      while (!_remoteAppTestStarted && _cactusTestThread.getPossibleException() == null && timeout > 0) {
        try {
          _remoteAppTestStartupLock.wait(timeout);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
        timeout = end - System.currentTimeMillis();
      }
      // If startup was seen, this returns normally even if the cactus thread records an error
      // later.
      if (!_remoteAppTestStarted) {
        Throwable possibleCactusException = _cactusTestThread.getPossibleException();
        if (possibleCactusException == null) {
          throw new RuntimeException("MultiApp test has timed out while trying to connect to remote application. Perhaps the remote test does not have the @" +
              getRemoteTestAnnotationString() + "annotation?");
        } else {
          ExceptionUtil.throwUnchecked(possibleCactusException);
        }
      }
    }
  }

  protected abstract String getRemoteTestAnnotationString();

  @Override
  public void afterClass(TestBase test) {
    // Order matters: the remote side is told the class is done first, then the terminated message
    // is awaited, and only then may the listener be released and the cactus thread joined.
    notifyRemoteAppToTerminate();
    waitForRemoteAppToTerminate();
    maybeSetDoneFlagOnListenerThread(test);
    waitForCactusTestToTerminate();
    super.afterClass(test);
  }

  private void notifyRemoteAppToTerminate() {
    assert _remoteAppHostname != null;
    // Skipped when the cactus thread reported an error or no remote handshake port was ever
    // received.
    if (_launchedCactusTest && _remoteAppHandShakePort >= 0) {
      try {
        MultiAppTestUtil.sendMessage(_remoteAppHostname, _remoteAppHandShakePort, MultiAppTestUtil.constructTestClassDoneMessage());
      } catch (IOException e) {
        throw new RuntimeException("IOException when trying to notify remote app that test class is done. "
            + "Perhaps the remote test did not call MultiAppTestUtil.waitForTestClassDoneMessage()?" + e.getMessage(), e);
      }
    }
  }

  private final Object _remoteAppTestTerminateLock = new Object();
  private boolean _remoteAppTestTerminated = false;
  private void waitForRemoteAppToTerminate() {
    synchronized (_remoteAppTestTerminateLock) {
      // Waits in one-minute slices so it notices if the listener thread has died; it then returns
      // instead of blocking forever.
      while (!_remoteAppTestTerminated && _listenerThread.isAlive()) {
        try {
          _remoteAppTestTerminateLock.wait(THREAD_INTERRUPT_WAIT_TIMEOUT_MILLIS);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  private void maybeSetDoneFlagOnListenerThread(TestBase test) {
    // Only after the suite's last class: setDone ends the listener loop. A null handler differs
    // from the one last served, so waitForTestClassStarted returns and the loop sees _done.
    if (test.isLastInGWSuite()) {
      _listenerThread.setDone();

      synchronized (handlerLock) {
        handler = null;
        handlerLock.notifyAll();
      }
    }
  }

  private boolean _launchedCactusTest;
  private CactusTestThread _cactusTestThread;
  private void waitForCactusTestToTerminate() {
    if (_launchedCactusTest) {
      try {
        // This join has no timeout and waits for the remote keep-alive request to finish.
        _cactusTestThread.join();
        _cactusTestThread = null;
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  protected void doReplaceDependencies() {
    super.doReplaceDependencies();
    SOAPLocalTest soapLocalTest = TestingFrameworkUtil.getAnnotation(getTest(), SOAPLocalTest.class);
    // SOAP dependencies are replaced here only when the test lacks @SOAPLocalTest;
    // doRestoreDependencies applies the same test.
    if (soapLocalTest == null) {
      SOAPLocalTestTagHandler.replaceDependenciesImpl();
    }
  }

  @Override
  protected void doRestoreDependencies() {
    super.doRestoreDependencies();
    SOAPLocalTest soapLocalTest = TestingFrameworkUtil.getAnnotation(getTest(), SOAPLocalTest.class);
    if (soapLocalTest == null) {
      SOAPLocalTestTagHandler.restoreDependenciesImpl();
    }
  }

  // This thread is started in preStartupGWSuite and stopped in postShutdownGWSuite.
  // It receives all the handshake messages from the remote app.
  private static class ListenerThread extends Thread implements MultiAppTestUtil.RemoteAppReadyMessageReceiver {
    /**
     * Volatile because setDone is called from the driving test's thread.
     */
    private volatile boolean _done = false;
    /**
     * Null at first, so a handler published before the thread starts waiting is still served.
     */
    private MultiJVMDrivingTestEnvironmentHandlerBase _servedHandler = null;
    private Throwable _possibleException;
    /**
     * Bound with bind(null), so the system picks a free port; that port is what the handshake info
     * advertises.
     */
    private final ServerSocket _serverSocket;

    public ListenerThread() throws IOException {
      setName("ListenerThread");
      // A daemon thread cannot keep the JVM alive if shutdown never stops it.
      setDaemon(true);
      _serverSocket = new ServerSocket();
      _serverSocket.bind(null);
      thisAppHandShakePort = _serverSocket.getLocalPort();
    }

    public void setDone() {
      _done = true;
    }

    public Throwable getPossibleException() {
      return _possibleException;
    }

    @Override
    public void run() {
      try {
        runWithException();
      } catch (Throwable e) {
        // Any failure is kept for postShutdownGWSuite to inspect, and the finally block marks the
        // thread done.
        _possibleException = e;
      } finally {
        setDone();
      }
    }

    public void runWithException() throws Exception {
      try {
        waitForTestClassStarted();
        // Each class takes two connections in a fixed order: the ready message, then the
        // terminated message.
        while (!_done) {
          listenForRemotePortInfo();
          listenForRemoteAppTestTerminated();
          waitForTestClassStarted();
        }
      } finally {
        closeSocket();
      }
    }

    private void listenForRemotePortInfo() throws IOException {
      Socket socket = _serverSocket.accept();
      // The waiting beforeClass is released as soon as a connection arrives, before the message is
      // read and parsed.
      synchronized (handler._remoteAppTestStartupLock) {
        handler._remoteAppTestStarted = true;
        handler._remoteAppTestStartupLock.notifyAll();
      }
      try {
        String message = MultiAppTestUtil.readInput(socket);
        // Parsing calls back into setRemoteAppHandShakePort on this receiver.
        MultiAppTestUtil.parseRemoteAppReadyMessage(this, message);
      } finally {
        socket.close();
      }
    }

    private void listenForRemoteAppTestTerminated() throws IOException {
      Socket socket = _serverSocket.accept();
      try {
        String message = MultiAppTestUtil.readInput(socket);
        MultiAppTestUtil.verifyRemoteAppTestTerminatedMessage(message);
        // Wakes waitForRemoteAppToTerminate once the second connection carried the expected
        // message.
        synchronized (handler._remoteAppTestTerminateLock) {
          handler._remoteAppTestTerminated = true;
          handler._remoteAppTestTerminateLock.notifyAll();
        }
      } finally {
        socket.close();
      }
    }

    // Blocks until beforeClass or maybeSetDoneFlagOnListenerThread changes the current handler.
    private void waitForTestClassStarted() throws InterruptedException {
      // Waits until handler differs from the last one this thread served (none at first), so a
      // handler published before this thread gets here is served at once.
      synchronized (handlerLock) {
        while (handler == _servedHandler) {
          handlerLock.wait();
        }
        _servedHandler = handler;
      }
    }

    public void closeSocket() throws IOException {
      _serverSocket.close();
    }

    @Override
    public void setRemoteAppHandShakePort(int port) {
      // Writes to the handler currently published, which is the one serving this class.
      handler._remoteAppHandShakePort = port;
    }
  }

  // This thread is used by the driving test to send the cactus message that runs the remote test.
  private class CactusTestThread extends Thread {
    /**
     * Built once in the constructor and run once by run().
     */
    private final Test _testSuite;
    /**
     * Volatile because waitForRemoteSideToBeReady reads it from the driving thread.
     */
    private volatile Throwable _possibleException;

    public Throwable getPossibleException() {
      return _possibleException;
    }

    public CactusTestThread(final TestBase thisTest) {
      setName("CactusTestThread");
      setDaemon(true);
      GosuAwareSuiteUtil suiteutil = new GosuAwareSuiteUtil();
      IType defaultTestType = TypeSystem.getByFullName(DEFAULT_REMOTE_APP_TEST);
      GosuTestDelegate delegate = new GosuTestDelegate("testKeepAlive", defaultTestType, 1) {
        private AbstractTest.ITestRunner _testRunner = null;

        @Override
        protected AbstractTest.ITestRunner getTestRunner() {
          if (_testRunner == null) {
            // Created on first use with the remote URL prefix, which init must already have set.
            _testRunner = new TestBase.CactusTestRunner(getTestWaitTimeMillis(), _remoteAppURLPrefix);
          }
          return _testRunner;
        }

        @Override
        public String getTestInstanceIntrinsicTypeName() {
          // Reports the driving test's type name instead of the default remote test's type.
          return MultiJVMDrivingTestEnvironmentHandlerBase.this.getTestInstanceIntrinsicTypeName(thisTest);
        }
      };
      suiteutil.addTest(delegate);
      _testSuite = suiteutil.getTestSuite();
    }

    @Override
    public void run() {
      try {
        TestResult testResult = new TestResult();
        _testSuite.run(testResult);
        // Only errors are examined, not failures, and only the first error is recorded.
        if (testResult.errorCount() > 0) {
          synchronized (_remoteAppTestStartupLock) {
            _possibleException = testResult.errors().nextElement().thrownException();
            // Done under the startup lock with notifyAll, so waitForRemoteSideToBeReady wakes and
            // rethrows this error.
            _launchedCactusTest = false; // No longer launched
            _remoteAppTestStartupLock.notifyAll();
          }
        }
      } catch (Throwable t) {
        // Recorded without notify, so a waiting beforeClass only sees it on its next wakeup or at
        // the deadline.
        _possibleException = t;
      }
    }
  }

  protected abstract String getTestInstanceIntrinsicTypeName(TestBase test);
}
