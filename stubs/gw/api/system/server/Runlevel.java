// Stand-in for the platform's server run levels.
package gw.api.system.server;

/** Server run levels, in the order a starting server passes them. */
public enum Runlevel {
  SHUTDOWN,
  ELNOVIO_STARTUP,
  NODAEMONS,
  MULTIUSER;

  public boolean isEarlier(Runlevel other) {
    return ordinal() < other.ordinal();
  }

  public boolean isLater(Runlevel other) {
    return ordinal() > other.ordinal();
  }
}
