package com.elnovio.testharness;

/**
 * Tells the harness whether an upgrade test is running.
 */
public class DBUpgradeHandler {
  private static final DBUpgradeHandler INSTANCE = new DBUpgradeHandler();

  private volatile boolean _isRunningUpgradeTest;

  public static DBUpgradeHandler getInstance() {
    return INSTANCE;
  }

  public void setIsRunningUpgradeTest(boolean isRunningUpgradeTest) {
    _isRunningUpgradeTest = isRunningUpgradeTest;
  }

  public boolean isRunningUpgradeTest() {
    return _isRunningUpgradeTest;
  }
}
