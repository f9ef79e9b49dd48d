// Stand-in for the profiler's background writer; no profiler runs here, so nothing is pending.
package com.elnovio.commons.profiler;

public class ProfilerBackground {
  public static void flushExecutor() {
  }
}
