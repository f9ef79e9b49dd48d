// Stand-in for the profiler's tag naming a profiled frame.
package gw.api.profiler;

public class ProfilerTag {
  private final String _name;

  public ProfilerTag(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }
}
