/*
 * Holds one JVM-wide flag, reached through the shared instance, that marks an upgrade test as
 * running.
 */
package com.elnovio.testharness;

/**
 * Records whether an upgrade test is running.
 */
public class DBUpgradeHandler {
  private static final DBUpgradeHandler INSTANCE = new DBUpgradeHandler();

  /**
   * Volatile, so a setter's write is seen by other threads.
   */
  private volatile boolean _isRunningUpgradeTest;

  public static DBUpgradeHandler getInstance() {
    return INSTANCE;
  }

  public void setIsRunningUpgradeTest(boolean isRunningUpgradeTest) {
    _isRunningUpgradeTest = isRunningUpgradeTest;
  }
}
