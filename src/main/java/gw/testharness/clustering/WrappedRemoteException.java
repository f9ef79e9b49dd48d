package gw.testharness.clustering;

/**
 * An exception thrown by a remote call on a cluster node; its cause is the exception thrown on the node.
 */
public class WrappedRemoteException extends Exception {

  private final String _serverId;

  public WrappedRemoteException(String serverId, Throwable remoteException) {
    super("Server " + serverId + " threw " + remoteException, remoteException);
    _serverId = serverId;
  }

  public String getServerId() {
    return _serverId;
  }
}
