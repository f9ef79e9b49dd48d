/*
 * Tests the lifecycle of ClusterTestManager's shared environment. It checks that running a cluster
 * test class ends the environment after its last test, and that repeated beforeTestCase calls
 * reuse one environment. It also checks that the environment's database can be reset, and that
 * afterTestClass stops both the manager and that database. tearDown calls afterTestClass after
 * each test.
 */
package gw.testharness.clustering;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class ClusterTestManagerTest extends TestCase {

  /**
   * Ends any environment a test left running, so the next test starts without one.
   */
  @Override
  protected void tearDown() {
    ClusterTestManager.afterTestClass();
  }

  /** A cluster test class whose two tests use the environment and no server. */
  public static class TwoCases extends ClusterTest {
    public void testOne() {
      resetDatabase();
    }

    public void testTwo() {
      resetDatabase();
    }

    protected String getAppName() {
      return "pl";
    }

    protected String getFullAppName() {
      return "TwoCases";
    }
  }

  public void testTheEnvironmentStopsAfterTheLastTestOfAClusterTestClass() {
    TestResult result = new TestResult();
    new TestSuite(TwoCases.class).run(result);
    // Both tests share the environment, and once the class finishes, getManager throws because the
    // environment is gone.
    assertTrue(result.wasSuccessful());
    try {
      ClusterTestManager.getManager();
      fail("the environment still runs");
    } catch (IllegalStateException expected) {
    }
  }

  public void testOneEnvironmentForTheRunWhoseDatabaseResets() throws Exception {
    ClusterTestManager.beforeTestCase();
    ClusterTestEnvironment environment = ClusterTestManager.getManager().getEnvironment();
    ClusterTestManager.beforeTestCase();
    // A second beforeTestCase keeps the environment the first one created.
    assertSame(environment, ClusterTestManager.getManager().getEnvironment());

    String url = environment.getDatabaseUrl();
    try (Connection connection = DriverManager.getConnection(url)) {
      connection.createStatement().execute("CREATE TABLE t (id INT)");
      environment.resetDatabase();
      // The table is searched as upper-case T, since the SQL standard folds unquoted names such as
      // t to upper case. After resetDatabase, no such table remains.
      try (ResultSet tables = connection.getMetaData().getTables(null, null, "T", null)) {
        assertFalse(tables.next());
      }
    }

    ClusterTestManager.afterTestClass();
    try {
      ClusterTestManager.getManager();
      fail();
    } catch (IllegalStateException expected) {
    }
    try {
      // Connecting to the same URL fails once afterTestClass has stopped the environment's
      // database.
      DriverManager.getConnection(url).close();
      fail("the database still runs");
    } catch (SQLException expected) {
    }
  }
}
