// Stand-in for the test framework's test environment: the setting a suite runs its tests in.
package gw.test;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.server.Version;

import java.io.File;

public class TestEnvironment {

  /** Called once before the first test of a suite that runs in this environment. */
  public void beforeTestSuite() {
  }

  /** Called once after the last test of a suite that runs in this environment. */
  public void afterTestSuite() {
  }

  /** Called by the remote test servlet before it runs a test in this environment. */
  public void beforeRemoteExecution() throws Exception {
  }

  /** True when the suite takes the environment each test class asks for instead of this one. */
  public boolean isDynamicallyDeterminedEnvironment() {
    return false;
  }

  /** Runs one test method in this environment. */
  public void runTest(TestClass test) throws Throwable {
    test.initMetadata(test.getName());
    test.beforeTestMethod();
    try {
      test.reallyRunBare();
    } catch (Throwable t) {
      test.afterTestMethod(t);
      throw t;
    }
    test.afterTestMethod(null);
  }

  /** The application's sample data directory, beside its sample_data.properties. */
  public File getSampleDataDir() {
    return new File(ConfigFileAccess.INSTANCE.get().getModuleRoot(Version.getAppCode()), "sampledata");
  }
}
