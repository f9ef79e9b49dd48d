// Stand-in for the platform's batch process id.
package gw.api.tools;

public class ProcessID {
  private final int _pid;

  public ProcessID(int pid) {
    _pid = pid;
  }

  @Override
  public String toString() {
    return "process " + _pid;
  }
}
