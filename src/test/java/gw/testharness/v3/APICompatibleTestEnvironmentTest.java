/*
 * Checks that the environment a PLTestClass hands out takes its root, test-support, server URL and
 * results locations from system properties. setUp saves and clears every property listed in PROPS,
 * then points gw.devroot.dir at a fresh temporary directory. tearDown deletes that directory and
 * restores the saved values, so no test leaks settings into the next.
 */
package gw.testharness.v3;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import junit.framework.TestCase;

public class APICompatibleTestEnvironmentTest extends TestCase {
  /**
   * These are cleared in setUp, so values from the JVM that launches the tests cannot shift the
   * expected paths.
   */
  private static final String[] PROPS = {"gw.devroot.dir", "gw.server.mode", "gw.perf.webapp.context.root",
      "gw.app.code", "gw.pl.url", "junit.results.dir"};
  /**
   * Only properties that were set are stored, so a property that was unset before the test stays
   * cleared after tearDown.
   */
  private final Properties _saved = new Properties();
  private File _root;

  @Override
  protected void setUp() throws Exception {
    for (String p : PROPS) {
      if (System.getProperty(p) != null) {
        _saved.setProperty(p, System.getProperty(p));
      }
      System.clearProperty(p);
    }
    _root = Files.createTempDirectory("v3root").toFile();
    System.setProperty("gw.devroot.dir", _root.getPath());
  }

  @Override
  protected void tearDown() throws Exception {
    org.apache.commons.io.FileUtils.deleteDirectory(_root);
    for (String p : PROPS) {
      System.clearProperty(p);
    }
    for (String p : _saved.stringPropertyNames()) {
      System.setProperty(p, _saved.getProperty(p));
    }
  }

  private static APICompatibleTestEnvironment env() {
    // Called afresh for every assertion; the test relies on each call reflecting the properties
    // set just before it.
    return new PLTestClass().getTestEnvironment();
  }

  public void testSupportFilesComeFromTheDelegateOfTheEnvironment() throws Exception {
    File support = new File(_root, "testsupport");
    // With no server mode set, the support root is expected directly under the dev root:
    // <root>/testsupport.
    assertEquals(support, env().getTestSupportFileRootDir());
    support.mkdirs();
    new File(support, "x").createNewFile();
    assertEquals(new File(support, "x"), env().getTestSupportFile("x"));
    try {
      env().getTestSupportFile("missing");
      fail();
    } catch (RuntimeException e) {
      // The prefix and the absolute path are joined with no space between them.
      assertEquals("File was not found:" + new File(support, "missing").getAbsolutePath(), e.getMessage());
    }

    // In dev mode the support root is expected to move to <root>/pl/testsupport, although
    // gw.app.code stays unset.
    System.setProperty("gw.server.mode", "dev");
    assertEquals(new File(_root, "pl/testsupport"), env().getTestSupportFileRootDir());
    // A webapp context root takes over as the root, and support files are then expected under its
    // WEB-INF/testsupport instead of the dev-mode layout.
    System.setProperty("gw.perf.webapp.context.root", "/perf/webapp");
    assertEquals(new File("/perf/webapp"), env().getRootDir());
    assertEquals(new File("/perf/webapp/WEB-INF/testsupport"), env().getTestSupportFileRootDir());
  }

  public void testServerUrlAndResultsDirComeFromProperties() {
    // With no gw.pl.url set there is no server URL: the result is null, not a default.
    assertNull(env().getAppServerURL());
    System.setProperty("gw.pl.url", "http://localhost:1/pl");
    assertEquals("http://localhost:1/pl", env().getAppServerURL());
    // Without junit.results.dir, the results directory is expected to be /tmp.
    assertEquals(new File("/tmp"), env().getTestResultsDir());
    System.setProperty("junit.results.dir", _root.getPath());
    assertEquals(_root, env().getTestResultsDir());
  }
}
