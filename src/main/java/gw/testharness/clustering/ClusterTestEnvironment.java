/*
 * Manages the database and the pool of application servers shared by cluster tests, configured
 * from system properties when constructed and from the db.type and db.url environment variables
 * for the database. start() starts the database and, when prestarted ports are given, fills the
 * free pool with external servers; otherwise getServer launches a new server on demand. Servers
 * move from free to used in getServer, back to free in releaseServer, and out of both in
 * rejectServer, while stop() stops everything. The first start or rejection failure is kept as a
 * critical exception that makes later getServer calls fail until it is reset.
 */
package gw.testharness.clustering;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

public class ClusterTestEnvironment {

  /**
   * In seconds; the constructor multiplies by 1000, so the default socket timeout is 300000 ms.
   */
  private final static int DEFAULT_SOCKET_TIMEOUT = 300; // 5 mins
  private final static int DEFAULT_SERVER_STARTUP_TIMEOUT = 5;
  private final static int DEFAULT_MIN_PORT = 8500;
  private final static int DEFAULT_MAX_MEMORY = 1024;
  private final static int DEFAULT_MAX_PERM_GEN_MEMORY = 400;
  private final static int DEFAULT_CLUSTER_MULTICAST_TTL = 0;
  private final static int DEFAULT_CLUSTER_MULTICAST_PORT = 45596;
  private final static int DEFAULT_CLUSTER_MULTICAST_ADDRESS_UPPER_BYTE = 228;
  /**
   * Always true, so maybeFailFast refuses new servers whenever a critical exception is recorded.
   */
  private static final boolean FAIL_FAST_IF_SERVER_CAUGHT_CRITICAL_EXCEPTION = true;

  private final int _minPort;
  private final int _maxPort;
  private final int _maxMemory;
  private final int _maxPermGenMemory;
  private final int _serverStartupTimeout;
  private final int _soTimeout;
  private final boolean _tcpCluster;
  private final boolean _newClusterChannel;
  private final int _multicastTtl;
  private final int _multicastPort;
  private final String _multicastAddress;
  private final Collection<Integer> _prestartedServers;
  private final IDatabaseServer _database;

  /**
   * Each instance is in at most one of these sets; insertion order makes getServer reuse the
   * longest-free server first.
   */
  private final LinkedHashSet<ServerInstance> _usedServers = new LinkedHashSet<ServerInstance>();
  private final LinkedHashSet<ServerInstance> _freeServers = new LinkedHashSet<ServerInstance>();
  private int _nextPort;
  /**
   * Only the first failure is kept; later ones are ignored until resetCriticalServerException.
   */
  private Exception _criticalServerException = null;

  public ClusterTestEnvironment() {
    _minPort = Integer.parseInt(
      System.getProperty("gw.test.cluster.min.port", Integer.toString(DEFAULT_MIN_PORT)));

    // Exclusive upper bound of the port range, defaulting to 100 above the minimum, e.g. [8500,
    // 8600).
    _maxPort = Integer.parseInt(System.getProperty("gw.test.cluster.max.port",
      Integer.toString(_minPort + 100)));

    _tcpCluster = Boolean.parseBoolean(System.getProperty("gw.test.cluster.tcp", "false"));

    _newClusterChannel = Boolean.parseBoolean(System.getProperty("gw.test.cluster.new", "false"));

    _maxMemory = Integer.parseInt(System.getProperty("gw.test.cluster.server.max.memory",
      Integer.toString(DEFAULT_MAX_MEMORY)));

    _maxPermGenMemory = Integer.parseInt(System.getProperty("gw.test.cluster.server.max.permgen.memory",
      Integer.toString(DEFAULT_MAX_PERM_GEN_MEMORY)));

    _serverStartupTimeout = Integer.parseInt(System.getProperty("gw.test.cluster.server.startup.timeout",
      Integer.toString(DEFAULT_SERVER_STARTUP_TIMEOUT)));

    _multicastPort = Integer.parseInt(System.getProperty("gw.test.cluster.multicast.port",
      Integer.toString(DEFAULT_CLUSTER_MULTICAST_PORT)));

    _multicastTtl = Integer.parseInt(System.getProperty("gw.test.cluster.multicast.ttl",
      Integer.toString(DEFAULT_CLUSTER_MULTICAST_TTL)));

    _multicastAddress = System.getProperty("gw.test.cluster.multicast.address",
      computeMulticastAddress(DEFAULT_CLUSTER_MULTICAST_ADDRESS_UPPER_BYTE));

    _soTimeout = 1000 * Integer.parseInt(System.getProperty("gw.test.cluster.socket.timeout",
      Integer.toString(DEFAULT_SOCKET_TIMEOUT)));

    _database = getDatabaseServer();
    _nextPort = _minPort;
    final String prestartedServerList = System.getProperty("gw.test.cluster.prestarted.servers");
    if(prestartedServerList == null){
      _prestartedServers = Collections.emptyList();
    } else {
      // Splits on commas with any surrounding whitespace, so "8601, 8602" gives two ports; the
      // transform is a lazy view that parses on each iteration, so a non-numeric entry first fails
      // when the log below joins the list.
      final String[] portsStrList = prestartedServerList.split("\\s*,\\s*");
      _prestartedServers = Collections2.transform(Arrays.asList(portsStrList), new Function<String, Integer>() {
        @Override
        public Integer apply(String s) {
          return Integer.valueOf(s);
        }
      });
    }
    // The new cluster channel log omits the port range and the JGroups transport settings.
    if (_newClusterChannel) {
      ClusterTest.log("Cluster test environment configuration:" +
          "\n\tprestartedServers=" + Joiner.on(", ").join(_prestartedServers) +
          "\n\tmaxMemory=" + _maxMemory + " Mb" +
          "\n\tmaxPermGenMemory=" + _maxPermGenMemory + " Mb" +
          "\n\tserverStartupTimeout=" + _serverStartupTimeout +
          "\n\tsocketTimeout=" + _soTimeout + " ms");
    } else {
      ClusterTest.log("JGroups cluster test environment configuration:" +
          "\n\tprestartedServers=" + Joiner.on(", ").join(_prestartedServers) +
          "\n\tminPort=" + _minPort +
          "\n\tmaxPort=" + _maxPort +
          "\n\ttcpCluster=" + _tcpCluster +
          "\n\tmaxMemory=" + _maxMemory +
          " Mb" +
          "\n\tmaxPermGenMemory=" + _maxPermGenMemory +
          " Mb" +
          "\n\tserverStartupTimeout=" + _serverStartupTimeout +
          (_tcpCluster ? ""
              : "\n\tmulticastPort=" + _multicastPort +
              "\n\tmulticastAddress=" + _multicastAddress +
              "\n\tmulticastTTL=" + _multicastTtl) +
          "\n\tsocketTimeout=" + _soTimeout +
          " ms"
      );
    }

  }

  public void start() {
    // The database takes the first port, so with the defaults it gets 8500 and servers start from
    // 8501.
    _database.start(getNextPort());
    // With prestarted ports no servers are launched; the external ones are only registered as
    // free.
    if (useExternalServers()) {
      ClusterTest.log("List of prestarted server ports has been provided therefore automatic server startup is disabled.");
      for (Integer port : _prestartedServers) {
        _freeServers.add(new ExternalServer(port));
      }
    }
  }

  private boolean useExternalServers() {
    return _prestartedServers.size() > 0;
  }

  public void stop() {
    _database.stop();
    for (ServerInstance server : _freeServers) {
      server.stop();
    }
    _freeServers.clear();
    for (ServerInstance server : _usedServers) {
      server.stop();
    }
    _usedServers.clear();
  }

  public void resetDatabase() {
    _database.reset();
  }

  public ServerInstance getServer(String appName, String fullAppName, int debugPort) {
    maybeFailFast();
    ServerInstance server;
    if (_freeServers.isEmpty()) {
      // External servers cannot be replaced, so an empty pool is final in that mode.
      if (useExternalServers()) {
        throw new RuntimeException( "Ran out of external prestarted servers. " +
            "Prestart more servers to run the test and/or check that prestarted servers have not been rejected by the test." );
      }
      // Each new server takes two consecutive ports, HTTP then clustering TCP, so checking only
      // the higher one bounds both. With the defaults the pairs run from (8501, 8502) to (8597,
      // 8598), 49 servers, and (8599, 8600) is refused. The ports stay consumed even on refusal.
      int port = getNextPort();
      int tcpPort = getNextPort();
      if (tcpPort >= _maxPort) {
        throw new RuntimeException("Ran out of the range of allowable TCP ports [" + _minPort + ", " + _maxPort + "), " +
              "cannot start a new server");
      }
      // A debugPort of -1 comes from the ClusterTest getters that take no debug port.
      server = new StartedServer(port, _maxMemory, _maxPermGenMemory, _serverStartupTimeout, tcpPort, debugPort);
      try {
        server.start();
      } catch (RuntimeException e) {
        // A failed start is recorded, so later getServer calls fail fast instead of starting more
        // servers.
        setCriticalServerException(e);
        throw e;
      }
    } else {
      server = _freeServers.iterator().next();
    }
    // No-op for a newly started server, which was never free.
    _freeServers.remove(server);
    _usedServers.add(server);
    return server;
  }

  public IDatabaseServer getDatabase() {
    return _database;
  }

  public String getDatabaseUrl() {
    return _database.getJdbcUrl();
  }

  public boolean isJGroupsTcpClustering() {
    return _tcpCluster;
  }

  public boolean isJGroupsClustering() {
    // JGroups is in use whenever the new cluster channel property is false.
    return !_newClusterChannel;
  }

  public int getMulticastPort() {
    return _multicastPort;
  }

  public String getMulticastAddress() {
    return _multicastAddress;
  }

  public int getMulticastTtl() {
    return _multicastTtl;
  }

  public int getSoTimeout() {
    return _soTimeout;
  }

  public RuntimeException rejectServer(ServerInstance serverInstance, String message, Exception causeEx) {
    // The returned exception is also recorded as critical if none is recorded yet, so one
    // rejection blocks further getServer calls.
    final RuntimeException exception = new RuntimeException("Server " + serverInstance.getPort() + " has been rejected by the test: " + message, causeEx);
    ClusterTest.logError(exception.getMessage(), exception);
    setCriticalServerException(exception);
    // The instance is stopped and dropped from both sets so it is never handed out again; callers
    // throw the returned exception.
    serverInstance.stop();
    _usedServers.remove(serverInstance);
    _freeServers.remove(serverInstance);
    return exception;
  }

  /**
   * The server keeps running and goes to the end of the free set for reuse by a later getServer.
   */
  public void releaseServer(ServerInstance serverInstance) {
    ClusterTest.log("Releasing server running on port " + serverInstance.getPort());
    _usedServers.remove(serverInstance);
    _freeServers.add(serverInstance);
  }

  void setCriticalServerException(Exception ex) {
    if (_criticalServerException == null) {
      _criticalServerException = ex;
    }
  }

  void resetCriticalServerException() {
    _criticalServerException = null;
  }

  private int getNextPort() {
    // Post-increment: returns the current port, then advances; the counter never resets.
    return _nextPort++;
  }

  private void maybeFailFast() {
    if (FAIL_FAST_IF_SERVER_CAUGHT_CRITICAL_EXCEPTION && _criticalServerException != null) {
      throw new RuntimeException("Have not tried to start another new server because previous attempt to start/stop the server has failed with the following error: " + _criticalServerException.getMessage(), _criticalServerException);
    }
  }

  public static String computeMulticastAddress(int upperByte) {
    try {
      final byte[] address = InetAddress.getLocalHost().getAddress();
      StringBuilder addrString = new StringBuilder();
      addrString.append(upperByte);
      for (int i = 1; i < address.length; i++) {
        addrString.append(".").append(address[i] & 0xFF);
      }
      return addrString.toString();
    } catch (UnknownHostException e) {
      throw new RuntimeException(e);
    }
  }

  private static IDatabaseServer getDatabaseServer() {
    // Read from environment variables, not system properties: an unset db.type gives an in-memory
    // H2 database, otherwise db.url is required and the type must be oracle or sqlserver, case
    // ignored.
    String dbType = System.getenv("db.type");
    IDatabaseServer dbServer = null;
    if (dbType == null) {
      dbServer = new H2InMemoryServer();
    } else {
      String dbUrl = System.getenv("db.url");
      if (dbUrl == null) {
        throw new RuntimeException("Environment variable db.url not set.");
      }
      if (dbType.equalsIgnoreCase("oracle")) {
        dbServer = new OracleDBServer(dbUrl);
      } else if (dbType.equalsIgnoreCase("sqlserver")) {
        dbServer = new SQLServerDBServer(dbUrl);
      } else {
        throw new RuntimeException("Encountered unsupported driver type: " + dbType);
      }
    }
    return dbServer;
  }

}
