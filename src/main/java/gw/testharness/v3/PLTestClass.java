package gw.testharness.v3;

import com.elnovio.pl.system.server.Version;

import gw.test.TestClass;

/**
 * Base of the platform's v3 test classes.
 */
public class PLTestClass extends TestClass {
  private APICompatibleTestEnvironment _testEnvironment;

  /**
   * @return the code of the application under test
   */
  public String getAppName() {
    return Version.getAppCode();
  }

  /**
   * @return the environment, with the API of the older harness, that tells this test where its
   *   server, support files and results are
   */
  public APICompatibleTestEnvironment getTestEnvironment() {
    if (_testEnvironment == null) {
      _testEnvironment = new APICompatibleTestEnvironment(this);
    }
    return _testEnvironment;
  }
}
