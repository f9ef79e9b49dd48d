package gw.testharness.clustering;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import gw.api.system.server.Runlevel;
import gw.pl.util.StringUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.AfterClass;
import org.junit.Assert;

public abstract class ClusterTest extends TestCase {

  private static final String NODE_CONTROLLER_SERVLET = "/NodeControllerServlet";

  private final static String HOST = "localhost";
  /**
   * Insertion-ordered and duplicate-free, so tearDown stops servers in the order they were
   * acquired and stops each only once.
   */
  private final Set<ClusterMember> _usedServers = Sets.newLinkedHashSet();

  /**
   * JUnit 3 runs no class hooks, so the class whose tests run and the number of its tests still to start tell
   * tearDown when the last one ends.
   */
  private static Class<?> _runningClass;
  private static int _testsToStart;

  @Override
  protected void setUp() throws Exception {
    if (getClass() != _runningClass) {
      _runningClass = getClass();
      _testsToStart = new TestSuite(getClass()).countTestCases();
    }
    _testsToStart--;
    ClusterTestManager.beforeTestCase();
  }

  /**
   * Each member is stopped and handed back to the pool for reuse by later tests. A member that
   * fails to stop is rejected instead, so it is never handed out again.
   */
  @Override
  protected void tearDown() throws Exception {
    final ClusterTestEnvironment clusterTestEnvironment = getClusterTestEnvironment();
    for (ClusterMember member : _usedServers) {
      try {
        member.stopServer();
        clusterTestEnvironment.releaseServer(member.getServerInstance());
      } catch (Exception e) {
        clusterTestEnvironment.rejectServer(member.getServerInstance(), "Exception during decreasing ron level of the server", e);
      }
    }
    if (_testsToStart == 0) {
      _runningClass = null;
      afterClass();
    }
  }

  @AfterClass
  protected void afterClass() throws Exception {
    ClusterTestManager.afterTestClass();
  }

  private ClusterTestEnvironment getClusterTestEnvironment() {
    return ClusterTestManager.getManager().getEnvironment();
  }

  public String getClusterDatabaseConfigTemplate() {
    return ClusterTestManager.getManager().getEnvironment().getDatabase().getClusterDatabaseConfigTemplate();
  }

  public String getClusterDatabaseConfig() {
    return getClusterDatabaseConfigTemplate()
      .replace("${jdbcUrl}", getClusterTestEnvironment().getDatabaseUrl())
      .replace("${appName}", getFullAppName())
      .replace("${appCode}", getAppName().toUpperCase());
  }

  public int getSoTimeout() {
    return getClusterTestEnvironment().getSoTimeout();
  }

  public ClusterMember getAppServer(String serverId, int debugPort) throws Exception {
    return getServer(serverId, false, debugPort);
  }

  public ClusterMember getBatchServer(String serverId, int debugPort) throws Exception {
    return getServer(serverId, true, debugPort);
  }

  public ClusterMember getAppServer(String serverId) throws Exception {
    // A debug port of -1 is passed when none is given.
    return getServer(serverId, false, -1);
  }

  public ClusterMember getBatchServer(String serverId) throws Exception {
    return getServer(serverId, true, -1);
  }

  /**
   * Wait until condition is true. Throws assertion error if timeout exceeded.
   *
   * @param conditionProc  condition
   * @param timeoutSeconds timeout in seconds
   * @throws Exception any exception
   */
  public void waitCondition(Callable<Boolean> conditionProc, int timeoutSeconds) throws Exception {
    waitCondition(null, conditionProc, timeoutSeconds);
  }

  /**
   * Wait until condition is true. Throws assertion error if timeout exceeded.
   *
   * @param message        message
   * @param conditionProc  condition
   * @param timeoutSeconds timeout in seconds
   * @throws Exception any exception
   */
  public void waitCondition(String message, Callable<Boolean> conditionProc, int timeoutSeconds) throws Exception {
    waitAndAssert(message, true, conditionProc, timeoutSeconds);
  }

  /**
   * Waits actual value equals expected one. Throws assertion error if timeout exceeded and the condition hasn't met
   *
   * @param expectedValue      expected value
   * @param actualValueRetProc proc returning actual value
   * @param timeoutSeconds     timeout in seconds
   * @throws Exception any exception
   */
  public <T> void waitAndAssert(T expectedValue, Callable<T> actualValueRetProc, int timeoutSeconds) throws Exception {
    waitAndAssert(null, expectedValue, actualValueRetProc, timeoutSeconds);
  }

  /**
   * Waits actual value equals expected one. Throws assertion error if timeout exceeded and the condition hasn't met
   *
   * @param message            message
   * @param expectedValue      expected value
   * @param actualValueRetProc proc returning actual value
   * @param timeoutSeconds     timeout in seconds
   * @throws Exception any exception
   */
  public <T> void waitAndAssert(String message, T expectedValue, Callable<T> actualValueRetProc, int timeoutSeconds) throws Exception {
    // Deadline in milliseconds; for example, 30 seconds gives now + 30000.
    final long stopWaitTime = System.currentTimeMillis() + (timeoutSeconds * 1000);
    // If the deadline has already passed, as with a timeout of 0, the proc is never called and the
    // assertion compares against null.
    T result = null;
    while (System.currentTimeMillis() < stopWaitTime) {
      if (Objects.equal(result = actualValueRetProc.call(), expectedValue)) {
        break;
      }
      // Polls about once a second, so a condition is noticed up to a second late.
      Thread.sleep(1000);
    }
    Assert.assertEquals(message, expectedValue, result);
  }

  private ClusterMember getServer(String serverId, boolean isBatch, int debugPort) throws Exception {
    final ClusterMember freeServer = getFreeServer(serverId, isBatch, debugPort);
    // Recorded so tearDown stops and releases it even if the test fails.
    _usedServers.add(freeServer);
    return freeServer;
  }

  void setCriticalException(ClusterMember member, String message, Exception ex) {
    getClusterTestEnvironment().rejectServer(member.getServerInstance(), message, ex);
    // Removed so tearDown does not try to stop or release a server that has already been rejected.
    _usedServers.remove(member);
  }

  static void log(String msg) {
    System.out.println("******** " + msg);
  }

  static void logError(String msg, Throwable t) {
    System.out.println("******** " + msg + (t == null ? "" : (" " + StringUtil.stackTraceToString(t))));
  }

  private ClusterMember getFreeServer(String serverId, boolean isBatch, int debugPort) {
    final ClusterTestEnvironment clusterTestEnvironment = getClusterTestEnvironment();
    final ServerInstance serverInstance = clusterTestEnvironment.getServer(getAppName(), getFullAppName(), debugPort);
    final String baseUrl = "http://" + HOST + ":" + serverInstance.getPort()
        + "/" + getAppName() + NODE_CONTROLLER_SERVLET;
    final HttpMethod ping = new GetMethod(baseUrl + "/" + NodeControllerServlet.COMMAND_PING);
    RuntimeException rejection = null;
    try {
      ping.getParams().setSoTimeout(getSoTimeout());

      final int statusCode = new HttpClient().executeMethod(ping);

      // A server is usable only when its ping reports this runlevel name. Any other answer, an
      // HTTP error or a connection failure rejects it.
      final String expectedRunLevel = Runlevel.ELNOVIO_STARTUP.name();
      if (statusCode == 200) {
        final Object runlevel = ClusterTestUtil.objectFromByteBuffer(ping.getResponseBody());
        if (!runlevel.equals(expectedRunLevel)) {
          rejection = clusterTestEnvironment.rejectServer(serverInstance,
            "Wrong server runlevel: " + runlevel + " (expected: " + expectedRunLevel + ")", null);
          throw rejection;
        }
      } else {
        rejection = clusterTestEnvironment.rejectServer(serverInstance,
          "Got error from the server, HTTP status: " + statusCode + ", error: " + ping.getResponseBodyAsString(), null);
        throw rejection;
      }
      return new ClusterMember(baseUrl, serverId, isBatch, serverInstance, this);
    } catch (Exception e) {
      // A rejection made above is passed on as it is; any other failure rejects the server here.
      throw e == rejection ? rejection : clusterTestEnvironment.rejectServer(serverInstance, "Error while connecting to the server, see logs.", e);
    } finally {
      ping.releaseConnection();
    }
  }

  protected abstract String getAppName();

  protected abstract String getFullAppName();

  public boolean isJGroupsTcpClustering() {
    return getClusterTestEnvironment().isJGroupsTcpClustering();
  }

  public boolean isJGroupsClustering() {
    return getClusterTestEnvironment().isJGroupsClustering();
  }

  public int getClusterMulticastPort() {
    return getClusterTestEnvironment().getMulticastPort();
  }

  public String getClusterMulticastAddress() {
    return getClusterTestEnvironment().getMulticastAddress();
  }

  public int getMulticastTtl() {
    return getClusterTestEnvironment().getMulticastTtl();
  }

  public void resetDatabase() {
    getClusterTestEnvironment().resetDatabase();
  }
  
  public void resetCriticalServerException() {
    getClusterTestEnvironment().resetCriticalServerException();
  }

  public List<Integer> getTcpPortsOfUsedServers() {
    // The set is copied first. The transform is a lazy Guava view, so ports are read each time an
    // element is accessed.
    return Lists.transform(Lists.newLinkedList(_usedServers), new Function<ClusterMember, Integer>() {
      @Override
      public Integer apply(ClusterMember member) {
        return member.getServerInstance().getClusteringTcpPort();
      }
    });
  }

}
