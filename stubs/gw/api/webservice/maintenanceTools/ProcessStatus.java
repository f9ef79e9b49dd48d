// Stand-in for the platform's status report of a batch process.
package gw.api.webservice.maintenanceTools;

public class ProcessStatus {
  private final boolean _running;
  private final boolean _success;
  private final int _failedOps;

  public ProcessStatus(boolean running, boolean success, int failedOps) {
    _running = running;
    _success = success;
    _failedOps = failedOps;
  }

  public boolean getRunning() {
    return _running;
  }

  public boolean getSuccess() {
    return _success;
  }

  public int getFailedOps() {
    return _failedOps;
  }
}
