package gw.testharness.v3;

import com.elnovio.pl.system.database.Database;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.dependency.ImInUrData;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.Startable;
import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.service.context.ServiceToken;
import com.elnovio.testharness.TestGWServerJettyServer;
import com.elnovio.testharness.db.DBResetTool;

import gw.api.system.server.Runlevel;

import java.util.ArrayList;

/**
 * Base class for a TestEnvironment that needs to run with the server
 */
public abstract class PLServerTestEnvironment extends PLTestEnvironment {
  public static final String EMPTY_DATASET_NAME = "emptydataset";
  private static final Runlevel DEFAULT_RUNLEVEL = Runlevel.NODAEMONS;

  /**
   * Specify the runlevel at which this test is invoked.  This defaults to NODAEMONS.
   */
  private Runlevel _runlevel;

  /**
   * Creates the environment so that the server starts at the given runlevel. If you're not sure which runlevel
   * is needed, use the default constructor.
   */
  public PLServerTestEnvironment(Runlevel runlevel) {
    _runlevel = runlevel;
  }

  public PLServerTestEnvironment() {
    this(DEFAULT_RUNLEVEL);
  }

  /**
   * Sets the server to test and dev mode at the starting runlevel, then starts an embedded Jetty server.
   */
  @Override
  public void beforeTestSuite() {
    super.beforeTestSuite();
    System.setProperty("server.running.tests", "true");
    System.setProperty("gw.server.mode", "dev");

    // These properties are set before the server is built, which receives no other configuration
    // here. The runlevel is passed as its enum ordinal.
    System.setProperty("server.runlevel", String.valueOf(getStartingRunlevel().ordinal()));
    try {
      TestGWServerJettyServer jettyServer = new TestGWServerJettyServer();
      jettyServer.start();
      jettyServer.setupBuildProperties();
      afterServerStarted();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void afterServerStarted() throws Exception {
    // Lets the test environment prepare data as the system user before the database is backed up.
    executeBeforeBackUpDatabase();

    // The shadow copy is taken only when the server built a fresh database. It is taken after
    // beforeBackUpDatabase, so that hook's data becomes part of the baseline.
    if (DatabaseDependencies.getDatabase().isStartedFromEmptyDB()) {
      // Save a copy of the freshly created database to the shadow tables.
      long start = System.currentTimeMillis();
      DBResetTool.getDBResetTool(false).saveDatabaseToShadowTables();
      PLLoggerCategory.SERVER_RUNLEVEL.info("Data saved to shadow tables in " + (System.currentTimeMillis() - start) + "ms");
    }
  }

  public Runlevel getStartingRunlevel() {
    return _runlevel;
  }

  private void executeBeforeBackUpDatabase() throws Exception {
    //Set the server to super User
    ServiceToken originalServiceToken = PLDependencies.getCommonDependencies().getServiceToken();
    // The hook runs as the system services user. The caller's token is put back in the finally
    // block, even if the hook throws.
    ServiceToken token = PLDependencies.getServiceTokenManager().createAuthenticatedToken(PLDependencies.getSuperUserIdentifier().getSystemServicesUserId());
    PLDependencies.getCommonDependencies().setServiceToken(token);
    try {
      beforeBackUpDatabase();
    } finally {
      //make sure we reset back the original Service Token
      PLDependencies.getCommonDependencies().setServiceToken(originalServiceToken);
    }
  }

  protected void beforeBackUpDatabase() throws Exception {
    // nothing to do by default.
  }

  public void beforeRemoteExecution() throws Exception {
    super.beforeRemoteExecution();

    // This compares classes, not instances, so consecutive runs with the same environment class
    // skip the runlevel reset and the database reset.
    if (LAST_REMOTELY_INITIALIZED_ENVIRONMENT_CLASS != this.getClass()) {
      InitTab.getInstance().setRunLevel(getStartingRunlevel());

      // On the first remote execution, back up the database; when switching environments, restore it from that backup.
      if (LAST_REMOTELY_INITIALIZED_ENVIRONMENT_CLASS == null) {
        PLLoggerCategory.SERVER_RUNLEVEL.info("Initial remote execution, so saving off initial database tables.");

        // backup the database so that data added by these tests doesn't affect the next set of tests
        DBResetTool.getDBResetTool(false).saveDatabaseToShadowTables(EMPTY_DATASET_NAME);
      } else {
        PLLoggerCategory.SERVER_RUNLEVEL.info("Transitioning from environment class " + LAST_REMOTELY_INITIALIZED_ENVIRONMENT_CLASS + " to " + this.getClass() + ". Restoring from initial database tables.");
        restoreDBFromBackup(EMPTY_DATASET_NAME);
      }

      // Rerun after a restore so the data created by the hook is recreated on top of the restored
      // tables.
      afterServerStarted();
    }

    // This is updated only after the steps above succeed, so a failed switch is attempted again on
    // the next run.
    LAST_REMOTELY_INITIALIZED_ENVIRONMENT_CLASS = this.getClass();
  }

  public static void restoreDBFromBackup(String dataset) {
    /* Restores the database with the dependencies that cache data stopped, so that after the restore
    they don't hold cached information that contradicts the contents of the database. */

    ServiceToken currentServiceToken = PLDependencies.getCommonDependencies().getServiceToken();
    long start = System.currentTimeMillis();
    PLLoggerCategory.SERVER_RUNLEVEL.info("Stopping dependencies that cache data");
    // Stop the dependencies that cache data, except the database itself, in reverse start order.
    ArrayList<Startable> startedDependencies = InitTab.getInstance().getStartedDependencies();
    // Stopping in reverse start order means a dependency is stopped before the ones it was started
    // after.
    for (int i = startedDependencies.size() - 1; i >= 0; i--) {
      Startable startable = startedDependencies.get(i);
      if (startable instanceof ImInUrData && ! (startable instanceof Database)) {
        try {
          startable.stop();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    }

    // This runs only after every caching dependency is stopped, so none reads the tables
    // mid-restore.
    DBResetTool.getDBResetTool(false).restoreDatabaseFromShadowTables(dataset);

    PLLoggerCategory.SERVER_RUNLEVEL.info("Starting dependencies that cache data");
    // OK the data restore is done now, go start the dependencies back up.
    for (Startable startable : startedDependencies) {
      if (startable instanceof ImInUrData && ! (startable instanceof Database)) {
        try {
          startable.start();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    }

    PLDependencies.getCommonDependencies().setServiceToken(currentServiceToken);

    PLLoggerCategory.SERVER_RUNLEVEL.info("Restarted dependencies and restored from shadow tables in " + (System.currentTimeMillis() - start) + "ms");
  }

}
