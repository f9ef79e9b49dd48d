package gw.testharness.clustering;

/**
 * A server started by hand before the tests, at a known HTTP port; its clustering TCP port is the next port, as for
 * the servers the environment starts. Nothing to start or stop.
 */
class ExternalServer implements ServerInstance {

  private final int _port;

  ExternalServer(int port) {
    _port = port;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public int getPort() {
    return _port;
  }

  @Override
  public int getClusteringTcpPort() {
    return _port + 1;
  }
}
