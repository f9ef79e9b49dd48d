// Stand-in for the profiler's source of recorded data; the viewer here is handed one stack directly.
package gw.api.profiler;

public class ProfilerDataSource {
}
