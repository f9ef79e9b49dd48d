/*
 * Drives one remote server node of a cluster test over HTTP. Every operation goes through
 * callMethod, which serializes an InvokeMethodRequest holding a class name, a method name and
 * Serializable arguments. It posts that request to the node's controller servlet and deserializes
 * the response body as the result; a non-200 reply becomes a thrown exception. Starting picks one
 * of three remote start methods from the owning test's clustering mode, and the owning test also
 * supplies the database config, multicast settings and socket timeout.
 */
package gw.testharness.clustering;

import java.io.Serializable;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Level;

public class ClusterMember {

  private final String _baseUrl;
  private final String _serverId;
  private final boolean _isBatch;
  private final ClusterTest _test;
  private final ServerInstance _serverInstance;

  public ClusterMember(String baseUrl, String serverId, boolean batch, ServerInstance serverInstance,
                       ClusterTest test) {
    _baseUrl = baseUrl;
    _serverId = serverId;
    _isBatch = batch;
    _serverInstance = serverInstance;
    _test = test;
  }

  public void startServer() throws Exception {
    startServer(
      true,
      /*clusterConfigurator*/ null,
      Level.ALL);
  }

  public void startServer(IClusterConfigurator clusterConfigurator, Level clusterLogLevel) throws Exception {
    startServer(true, clusterConfigurator, clusterLogLevel);
  }

  /**
   * Unlike startServer, a failure here is only rethrown, so the node stays in the test's used set
   * and tearDown still stops and releases it.
   */
  public void tryStartServer() throws Exception {
    startServer(
      /*discardNodeOnError*/ false,
      /*clusterConfigurator*/ null,
      Level.ALL);
  }

  private void startServer(boolean discardNodeOnError, IClusterConfigurator clusterConfigurator,
                           Level clusterLogLevel) throws Exception {
    final String databaseConfigXml = _test.getClusterDatabaseConfig();
    try {
      // When JGroups is not in use, the new cluster channel start is called; otherwise TCP or UDP
      // multicast is chosen, and TCP gets this server's own clustering port.
      if (!_test.isJGroupsClustering()) {
        callMethod(ClusterTestUtil.class, "startServerWithNewClusterChannel", _serverId, _isBatch, databaseConfigXml,
          clusterConfigurator, clusterLogLevel);
      } else {
        if (_test.isJGroupsTcpClustering()) {
          callMethod(ClusterTestUtil.class, "startServerWithTcp", _serverId, _isBatch, databaseConfigXml,
            _serverInstance.getClusteringTcpPort(), clusterConfigurator, clusterLogLevel);
        } else {
          callMethod(ClusterTestUtil.class, "startServerWithUdp", _serverId, _isBatch, databaseConfigXml,
            _test.getClusterMulticastAddress(), _test.getClusterMulticastPort(), _test.getMulticastTtl(),
            clusterConfigurator, clusterLogLevel);
        }
      }
    } catch (Exception ex) {
      // Rejecting stops the server instance, records the critical exception that blocks later
      // server requests, and drops this member from the test's used set so tearDown does not stop
      // it again; the exception is rethrown in both cases.
      if (discardNodeOnError) {
        _test.setCriticalException(this, "Exception during increasing run level of the server", ex);
      }
      throw ex;
    }
  }

  public void stopServer() throws Exception {
    callMethod(ClusterTestUtil.class, "stopServer");
  }

  public void killServer() throws Exception {
    callMethod(ClusterTestUtil.class, "killServer");
  }

  public void networkDown() throws Exception {
    callMethod(ClusterTestUtil.class, "networkDown");
  }
  
  public void networkUp() throws Exception {
    callMethod(ClusterTestUtil.class, "networkUp");
  }
  
  public void reconnectToCluster() throws Exception {
    callMethod(ClusterTestUtil.class, "reconnectToCluster");
  }

  public int getMembersCount() throws Exception {
    return (Integer) callMethod(ClusterTestUtil.class, "getMembersCount");
  }

  public boolean isCoordinator() throws Exception {
    return (Boolean) callMethod(ClusterTestUtil.class, "isCoordinator");
  }

  public boolean isBatchServer() throws Exception {
    return (Boolean) callMethod(ClusterTestUtil.class, "isBatchServer");
  }

  public String getLogicalName() throws Exception {
    return (String) callMethod(ClusterTestUtil.class, "getLogicalName");
  }

  public String getUUID() throws Exception {
    return (String) callMethod(ClusterTestUtil.class, "getUUID");
  }

  /**
   * Runs the named method of the test's own class, identified by class name, on the remote node.
   */
  public Object callTestMethod(String method, Serializable ... args) throws Exception {
    return callMethod(_test.getClass(), method, args);
  }

  public void runGosuTestMethod(String testClass, String testMethod, Serializable ... args) throws Exception {
    // The varargs array is passed as a single Serializable element, so the remote call receives
    // three arguments, the last being the whole array.
    callMethod(ClusterTestUtil.class, "runGosuTestMethod", testClass, testMethod, args);
  }

  public void setLoggingLevel(Level level) throws Exception {
    callMethod(ClusterTestUtil.class, "setLoggingLevel", level);
  }

  ServerInstance getServerInstance() {
    return _serverInstance;
  }

  private Object callMethod(Class<?> clazz, String method, Serializable ... args) throws Exception {
    PostMethod call = new PostMethod(_baseUrl + "/" + NodeControllerServlet.COMMAND_CALL);
    // Milliseconds, since the environment converts its configured seconds with a factor of 1000.
    call.getParams().setSoTimeout(_test.getSoTimeout());

    byte[] data = ClusterTestUtil.objectToByteBuffer(new InvokeMethodRequest(clazz.getName(), method, args));
    call.setRequestEntity(new ByteArrayRequestEntity(data, "binary/octet-stream"));
    try {
      return post(call);
    } catch (SocketTimeoutException ste) {
      throw new RuntimeException("Timed out while waiting response from remote node", ste);
    } finally {
      call.releaseConnection();
    }
  }

  private Object post(PostMethod call) throws Exception {
    final int statusCode = new HttpClient().executeMethod(call);
    if (statusCode == 200) {
      return ClusterTestUtil.objectFromByteBuffer(call.getResponseBody());
    } else {
      throw tryDeserializeException(call);
    }
  }

  private Exception tryDeserializeException(PostMethod call) throws Exception {
    final byte[] responseBody = call.getResponseBody();
    final Object ex = ClusterTestUtil.objectFromByteBuffer(responseBody);
    // A serialized Throwable from the node is wrapped with the server id so the caller knows which
    // node failed.
    if (ex instanceof Throwable) {
      return new WrappedRemoteException(_serverId, (Throwable) ex);
    } else {
      // Any other body is written raw to standard error for diagnosis before a generic exception
      // is returned.
      System.err.write(responseBody);
      return new RuntimeException("Cannot deserialize error from server " + _serverId);
    }
  }
}
