/*
 * Gives a test class access to its environment: app server URL, support files, temp and results
 * directories, a logger and a login password. The constructor picks one delegate and keeps it. A
 * perf delegate is chosen when a perf webapp context root is set; otherwise a dev delegate built
 * with the test's app name is used in a dev environment, and a config-environment delegate in any
 * other case. Support files and the root directory are resolved through that delegate. Other
 * values come from system properties, GWProperties or ServletProperties.
 */
package gw.testharness.v3;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.testharness.ConfigEnvTestEnvironmentDelegate;
import com.elnovio.testharness.DevEnvTestEnvironmentDelegate;
import com.elnovio.testharness.PerfTestEnvironmentDelegate;
import com.elnovio.testharness.TestEnvironmentDelegate;
import com.elnovio.util.BuildProperties;

import gw.pl.logging.LoggerCategory;
import gw.pl.logging.LoggerFactory;
import gw.pl.util.GWProperties;
import gw.pl.util.ServletProperties;

import java.io.File;

import org.slf4j.Logger;

public class APICompatibleTestEnvironment {
  private final PLTestClass _test;
  private final TestEnvironmentDelegate _delegate;

  APICompatibleTestEnvironment(PLTestClass test) {
    _test = test;

    if (BuildProperties.getPerfWebappContextRoot() != null) {
      _delegate = new PerfTestEnvironmentDelegate();
    } else {
      if(BuildProperties.isDevEnvironment()) {
        _delegate = new DevEnvTestEnvironmentDelegate(_test.getAppName());
      } else {
        _delegate = new ConfigEnvTestEnvironmentDelegate(LoggerCategory.TEST);
      }
    }
  }

  public String getAppServerURL() {
    // For app name "cc" the property read is "gw.cc.url"; the result is null when it is unset.
    return System.getProperty("gw." + _test.getAppName() + ".url");
  }

  public File getTestSupportFile(String relativeFilePath) {
    return getTestSupportFile(relativeFilePath, true);
  }

  /**
   * The path is resolved against the delegate's support-file root; with verifyExists false, a file
   * that does not exist is still returned.
   */
  public File getTestSupportFile(String relativeFilePath, boolean verifyExists) {
    File resFile = new File(getTestSupportFileRootDir(), relativeFilePath);
    if(verifyExists && !resFile.exists()) {
      throw new RuntimeException("File was not found:" + resFile.getAbsolutePath());
    }
    return resFile;
  }

  public File getTempDirectory() {
    return ServletProperties.getWebappContextTempDir();
  }

  public File getTestResultsDir() {
    String dir = GWProperties.instance().getProperty("junit.results.dir");
    // Falls back to /tmp when junit.results.dir is unset.
    return (dir == null ? new File("/tmp"): new File(dir));
  }

  public Logger getLogger() {
    // Logging is configured before the logger is handed out, so its output follows the test-runner
    // settings.
    configureLoggerFactory();
    return LoggerCategory.TEST;
  }

  public String getStandardLoginPassword() {
    return "gw";
  }

  private void configureLoggerFactory() {
    // Configures only once; if LoggerFactory is already configured, the existing setup is kept.
    if (!LoggerFactory.isConfigured()) {
      LoggerFactory.configure(getTestRunnerLoggingProperties());
    }
  }

  private File getTestRunnerLoggingProperties() {
    // A test-runner logging properties path from the build properties takes precedence over the
    // default logging properties resource.
    if (BuildProperties.getTestRunnerLoggingProps() != null) {
      return new File(BuildProperties.getTestRunnerLoggingProps());
    } else {
      return CommonsConfigResourceKeys.LOGGING_PROPERTIES_FILE.getFile();
    }
  }

  public File getTestSupportFileRootDir() {
    return _delegate.getTestSupportFileRootDir();
  }

  public File getRootDir() {
    return _delegate.getRootDir();
  }

  public String getAppName() {
    return _test.getAppName();
  }
}
