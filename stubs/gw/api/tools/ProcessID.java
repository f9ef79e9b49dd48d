// Stand-in for the platform's batch process id.
package gw.api.tools;

public class ProcessID {
  private final int _pid;

  public ProcessID(int pid) {
    _pid = pid;
  }

  public int getPid() {
    return _pid;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProcessID && ((ProcessID) o)._pid == _pid;
  }

  @Override
  public int hashCode() {
    return _pid;
  }

  @Override
  public String toString() {
    return "ProcessID " + _pid;
  }
}
