// Stand-in for the platform's timer that wakes work queue executors.
package com.elnovio.pl.system.workqueue;

public class PollingTimer {
  /** How executors learn of new work: NO_NOTIFICATION leaves it to explicit notifyExecutor calls. */
  public enum PollingStrategy {
    NO_NOTIFICATION
  }
}
