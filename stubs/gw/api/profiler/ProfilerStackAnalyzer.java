// Stand-in for the profiler's analysis of a stack.
package gw.api.profiler;

public interface ProfilerStackAnalyzer<T> {
  T analyze(ProfilerStack stack);
}
