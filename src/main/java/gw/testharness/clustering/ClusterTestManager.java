package gw.testharness.clustering;

/**
 * Holds the one cluster test environment of the run: made and started by the first test case, shared by every
 * later one, stopped after the test class.
 */
public class ClusterTestManager {

  private static ClusterTestManager _manager;

  private final ClusterTestEnvironment _environment;

  private ClusterTestManager(ClusterTestEnvironment environment) {
    _environment = environment;
  }

  /**
   * Makes and starts the environment unless one is running already.
   */
  public static synchronized void beforeTestCase() {
    if (_manager == null) {
      ClusterTestEnvironment environment = new ClusterTestEnvironment();
      environment.start();
      _manager = new ClusterTestManager(environment);
    }
  }

  /**
   * Stops the database and every server of the environment; the next test case starts a new one.
   */
  public static synchronized void afterTestClass() {
    if (_manager != null) {
      ClusterTestManager manager = _manager;
      _manager = null;
      manager._environment.stop();
    }
  }

  public static synchronized ClusterTestManager getManager() {
    if (_manager == null) {
      throw new IllegalStateException("No cluster test environment is running: ClusterTestManager.beforeTestCase() has not been called");
    }
    return _manager;
  }

  public ClusterTestEnvironment getEnvironment() {
    return _environment;
  }
}
