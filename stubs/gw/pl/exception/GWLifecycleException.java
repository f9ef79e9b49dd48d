// Stand-in for the platform's failure to start or stop a component.
package gw.pl.exception;

public class GWLifecycleException extends Exception {
  public GWLifecycleException(String message) {
    super(message);
  }

  public GWLifecycleException(String message, Throwable cause) {
    super(message, cause);
  }
}
