/*
 * Runs sample PLTestClass suites through PLSuite against an in-memory H2 database and an embedded
 * server, once in process and once through the remote test servlet. For each test it checks which
 * environment set the server up, at what run level, and which rows the test sees. setUp picks a
 * free port, writes a database config file for a fresh H2 database and clears the shared
 * dependency state. tearDown stops the Jetty server, drops every database object and restores the
 * properties. The assertions on row counts and run counters assume the samples run in the A, B, C
 * order of their names.
 */
package gw.testharness.v3;

import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.ValidatableBeanSorter;
import com.elnovio.pl.system.dependency.ImInUrData;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.service.context.ServiceToken;
import com.elnovio.testharness.TestGWServerJettyServer;

import gw.api.system.server.Runlevel;
import gw.pl.persistence.core.Key;
import gw.test.TestEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;
import junit.framework.TestResult;

import org.apache.commons.io.IOUtils;

public class PLServerTestEnvironmentTest extends TestCase {
  /**
   * Every property the tests set or the environments may read; saved and cleared in setUp and
   * restored in tearDown.
   */
  private static final String[] PROPS = {"server.running.tests", "gw.server.mode", "server.runlevel", "gw.port",
      "gw.database.config", "gw.pl.url", "gw.app.code", "gw.webapp.tmpdir", PLSuite.REMOTE_TEST_URL_PROP};
  /**
   * Static so that the nested samples and environments, which the suites construct themselves,
   * reach the same database and port as the outer test.
   */
  private static String _jdbcUrl;
  private static int _port;
  private final Properties _saved = new Properties();
  private File _config;

  /** Counts its runs, keeps the token it ran with and makes the table with row 1. */
  public static class RowsEnvironment extends PLServerTestEnvironment {
    /**
     * Static because the suite makes its own environment instances; setUp resets it to 0.
     */
    static int _runs;
    /**
     * Compared with the system user's ID after the in-process run.
     */
    static ServiceToken _token;

    @Override
    protected void beforeBackUpDatabase() throws Exception {
      _runs++;
      _token = PLDependencies.getCommonDependencies().getServiceToken();
      // IF NOT EXISTS and MERGE make this step repeatable: a second run still leaves exactly one
      // row with ID 1, with no duplicate-key failure.
      sql("CREATE TABLE IF NOT EXISTS V3ROWS (ID INT PRIMARY KEY)");
      sql("MERGE INTO V3ROWS KEY (ID) VALUES (1)");
    }
  }

  /** A dependency that caches data: records the rows it saw when stopped and started. */
  static class DataCache extends ValidatableBeanSorter implements ImInUrData {
    final List<String> _events = new ArrayList<String>();

    public void start() {
      _events.add("start " + rows());
    }

    public void stop() {
      _events.add("stop " + rows());
    }

    private static int rows() {
      try {
        return count("V3ROWS");
      } catch (Exception e) {
        // -1 stands for a table that does not exist yet (or any query failure), as on the first
        // start before any environment has created V3ROWS.
        return -1;
      }
    }
  }

  public static class PlainEnvironment extends PLServerTestEnvironment {
    public PlainEnvironment() {
      // The samples expect MULTIUSER while this environment runs, whereas RowsEnvironment's
      // samples expect NODAEMONS.
      super(Runlevel.MULTIUSER);
    }
  }

  public abstract static class LocalSample extends PLTestClass {
  }

  public static class ALocalRowsSample extends LocalSample {
    public TestEnvironment createDefaultEnvironment() {
      return new RowsEnvironment();
    }

    public void testServerRunsInProcess() throws Exception {
      assertEquals(Runlevel.NODAEMONS, InitTab.getInstance().getRunLevel());
      assertEquals(1, count("V3ROWS"));
      assertEquals("http://localhost:" + _port + "/pl", getTestEnvironment().getAppServerURL());
      // Row 2 is left behind so the outer test can check that the backed-up copy does not contain
      // it.
      sql("INSERT INTO V3ROWS VALUES (2)");
    }
  }

  public static class BLocalPlainSample extends LocalSample {
    public TestEnvironment createDefaultEnvironment() {
      return new PlainEnvironment();
    }

    public void testServerRunsAtTheConstructorsRunlevel() {
      assertEquals(Runlevel.MULTIUSER, InitTab.getInstance().getRunLevel());
    }
  }

  public abstract static class RemoteSample extends PLTestClass {
  }

  public static class ARemoteRowsSample extends RemoteSample {
    public TestEnvironment createDefaultEnvironment() {
      return new RowsEnvironment();
    }

    public void testAddsARow() throws Exception {
      // Two setups are expected by now: the outer test's direct beforeTestSuite call and the one
      // for this suite.
      assertSame(RowsEnvironment.class, PLTestEnvironment.LAST_REMOTELY_INITIALIZED_ENVIRONMENT_CLASS);
      assertEquals(2, RowsEnvironment._runs);
      sql("INSERT INTO V3ROWS VALUES (2)");
      // Clearing the server-side token lets the next class show, through a null token, that the
      // same environment was not set up again.
      PLDependencies.getCommonDependencies().setServiceToken(new ServiceToken(null));
    }
  }

  public static class BRemoteRowsSample extends RemoteSample {
    public TestEnvironment createDefaultEnvironment() {
      return new RowsEnvironment();
    }

    /**
     * The run counter is still 2 and row 2 from the previous class is still present, so nothing
     * was restored between two classes sharing RowsEnvironment.
     */
    public void testSecondRunOfTheSameClassChangesNothing() throws Exception {
      assertNull(PLDependencies.getCommonDependencies().getServiceToken());
      assertEquals(2, RowsEnvironment._runs);
      assertEquals(2, count("V3ROWS"));
    }
  }

  public static class CRemotePlainSample extends RemoteSample {
    public TestEnvironment createDefaultEnvironment() {
      return new PlainEnvironment();
    }

    public void testOtherEnvironmentGetsTheEmptyDataset() throws Exception {
      assertSame(PlainEnvironment.class, PLTestEnvironment.LAST_REMOTELY_INITIALIZED_ENVIRONMENT_CLASS);
      assertEquals(Runlevel.MULTIUSER, InitTab.getInstance().getRunLevel());
      // Only row 1 is left after the switch; row 2, written under RowsEnvironment, is gone.
      assertEquals(1, count("V3ROWS"));
    }

    /**
     * Fails on purpose; the outer test expects this message to come back from the server as a
     * failure, not as an error.
     */
    public void testFails() {
      fail("fails on the server");
    }
  }

  /**
   * Each call opens its own connection; DB_CLOSE_DELAY=-1 in the URL keeps the in-memory database
   * alive between connections.
   */
  static void sql(String sql) throws Exception {
    try (Connection c = DriverManager.getConnection(_jdbcUrl)) {
      c.createStatement().execute(sql);
    }
  }

  static int count(String table) throws Exception {
    try (Connection c = DriverManager.getConnection(_jdbcUrl);
         ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table)) {
      // COUNT(*) always yields exactly one row, so the result of next() is not checked.
      rs.next();
      return rs.getInt(1);
    }
  }

  @Override
  protected void setUp() throws Exception {
    for (String p : PROPS) {
      if (System.getProperty(p) != null) {
        _saved.setProperty(p, System.getProperty(p));
      }
      System.clearProperty(p);
    }
    // Binding port 0 lets the OS choose a free port; the socket is closed at once so the server
    // can bind that port.
    try (ServerSocket s = new ServerSocket(0)) {
      _port = s.getLocalPort();
    }
    System.setProperty("gw.port", String.valueOf(_port));
    // nanoTime gives each test a new database name, so no data carries over even though
    // DB_CLOSE_DELAY=-1 keeps earlier databases open.
    _jdbcUrl = "jdbc:h2:mem:v3env" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
    _config = File.createTempFile("v3db", ".xml");
    // The config uses the same JDBC URL as sql() and count(), so the test reads the very data the
    // server works on.
    Files.write(_config.toPath(), ("<database name=\"V3Database\" dbtype=\"h2\" printcommands=\"false\" autoupgrade=\"true\""
        + " checker=\"false\"><dbcp-connection-pool jdbc-url=\"" + _jdbcUrl + "\"/></database>").getBytes(StandardCharsets.UTF_8));
    System.setProperty("gw.database.config", _config.getAbsolutePath());
    resetDependencies();
    RowsEnvironment._runs = 0;
  }

  @Override
  protected void tearDown() throws Exception {
    try {
      // The server is stopped first and then the database is emptied; the finally block resets
      // dependencies and properties even if either step throws.
      new TestGWServerJettyServer().stop();
      sql("DROP ALL OBJECTS");
    } finally {
      resetDependencies();
      _config.delete();
      for (String p : PROPS) {
        System.clearProperty(p);
      }
      for (String p : _saved.stringPropertyNames()) {
        System.setProperty(p, _saved.getProperty(p));
      }
    }
  }

  /**
   * Clears the static state that environments and suites set, so each test starts with no
   * database, token or last-environment record left over.
   */
  private static void resetDependencies() {
    DatabaseDependencies.setDatabaseConfiguration(null);
    DatabaseDependencies.setDatabase(null);
    PLTestEnvironment.LAST_REMOTELY_INITIALIZED_ENVIRONMENT_CLASS = null;
    PLDependencies.getCommonDependencies().setServiceToken(null);
    PLDependencies.setValidatableBeanSorter(null);
  }

  /**
   * Builds the assertion message: full stack traces for errors and only the messages for failures.
   */
  private static String failures(TestResult result) {
    StringBuilder text = new StringBuilder();
    for (java.util.Enumeration<junit.framework.TestFailure> e = result.errors(); e.hasMoreElements(); ) {
      text.append(e.nextElement().trace());
    }
    for (java.util.Enumeration<junit.framework.TestFailure> e = result.failures(); e.hasMoreElements(); ) {
      text.append(e.nextElement().exceptionMessage()).append('\n');
    }
    return text.toString();
  }

  public void testSuiteStartsTheServerInProcessAndRunsEachTestInItsEnvironment() throws Exception {
    ServiceToken caller = new ServiceToken(null);
    // The caller's token must be back in place after the suite, even though setup ran under the
    // system user's token, as checked below.
    PLDependencies.getCommonDependencies().setServiceToken(caller);
    TestResult result = new TestResult();
    new PLSuite().withTestSuperType(LocalSample.class).determineEnvironmentAutomatically().run(result);
    // Two runs: one test in each of the two LocalSample subclasses.
    assertEquals(failures(result), 2, result.runCount());
    assertTrue(failures(result), result.wasSuccessful());
    assertSame(caller, PLDependencies.getCommonDependencies().getServiceToken());
    Key systemUser = PLDependencies.getUserFinder().findSystemUser().getID();
    assertEquals(systemUser, RowsEnvironment._token.getUser().getID());
    // The SHADOW_DEFAULT copy is expected to hold only the row beforeBackUpDatabase made, not row
    // 2, which the test inserted.
    assertEquals(1, count("SHADOW_DEFAULT.V3ROWS"));
  }

  public void testRemoteSuiteRunsOnTheTestServletAndSwitchesDatasetsByEnvironment() throws Exception {
    DataCache cache = new DataCache();
    // Registered as the bean sorter so that every start and stop of this dependency records how
    // many rows existed at that moment.
    PLDependencies.setValidatableBeanSorter(cache);
    // Sets the server up directly, outside any suite; this counts as the first RowsEnvironment run
    // and starts the servlet queried below.
    new RowsEnvironment().beforeTestSuite();
    String url = "http://localhost:" + _port + "/pl/RemoteTestServlet";
    assertEquals("true", IOUtils.toString(new URL(url + "/isStarted"), StandardCharsets.UTF_8));
    // isStarted is expected to follow the run level: false at ELNOVIO_STARTUP and true again at
    // NODAEMONS.
    InitTab.getInstance().setRunLevel(Runlevel.ELNOVIO_STARTUP);
    assertEquals("false", IOUtils.toString(new URL(url + "/isStarted"), StandardCharsets.UTF_8));
    InitTab.getInstance().setRunLevel(Runlevel.NODAEMONS);

    // With this property set, the suite sends its tests to the servlet instead of running them
    // here.
    System.setProperty(PLSuite.REMOTE_TEST_URL_PROP, url);
    TestResult result = new TestResult();
    new PLSuite().withTestSuperType(RemoteSample.class).determineEnvironmentAutomatically().run(result);
    // Four runs across the three RemoteSample classes; only testFails fails, and nothing errors.
    assertEquals(failures(result), 4, result.runCount());
    assertEquals(failures(result), 0, result.errorCount());
    assertEquals(1, result.failureCount());
    assertEquals("fails on the server", result.failures().nextElement().exceptionMessage());
    // The expected trace runs as follows: start at -1 before V3ROWS existed, then a stop and a
    // start at 1 row, then a stop at 2 rows after A's insert, and a start at 1 row once C's
    // PlainEnvironment takes over.
    assertEquals(Arrays.asList("start -1", "stop 1", "start 1", "stop 2", "start 1"), cache._events);
  }
}
