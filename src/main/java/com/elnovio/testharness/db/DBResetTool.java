/*
 * Resets, backs up and restores the test database through a subclass picked from the current
 * DBType, and offers these actions as a command-line tool. main reads one action flag, sets up
 * configuration, Gosu, logging and the database configuration, then gets a tool from
 * getDBResetTool and runs that action. Shadow-table restore and save start the database stack if
 * it isn't already running, then copy data between the shadow tables and the source tables. After
 * a restore the database is reset or stopped. If the shadow tables are stale, the subclass
 * recreates the database and it is started again. Backup paths are built from two roots: one as
 * this process sees it and one as the database server sees it.
 */
package com.elnovio.testharness.db;

import com.elnovio.commons.util.Log4JUtil;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.cache.GlobalCache;
import com.elnovio.pl.system.database.DBType;
import com.elnovio.pl.system.database.Database;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.config.DatabaseConfiguration;
import com.elnovio.pl.system.database.connection.DBInfo;
import com.elnovio.pl.system.database.datamodel.DataModelTestHarnessSupport;
import com.elnovio.pl.system.database.schema.Upgrader;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.config.manager.SystemConfigurationImpl;
import com.elnovio.testharness.mock.GosuUtil;

import gw.pl.logging.LoggerCategory;
import gw.pl.logging.LoggerFactory;
import gw.pl.util.ExceptionUtil;
import gw.pl.util.FileUtil;
import gw.pl.util.ServletProperties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;

/**
 * Common functionality for performing a database restore
 */
public abstract class DBResetTool {

  /**
   * System property naming the backup root as the database server sees it. If it is unset or
   * empty, the local default directory is used.
   */
  public static final String DIR_PATH_ON_DB_PROP  = "gw.dirpath.db";
  /**
   * System property naming the backup root as this process sees it. If it is unset or empty, it
   * falls back to the same default directory.
   */
  public static final String DIR_PATH_LOCAL_PROP  = "gw.dirpath.local";

  /**
   * Logged as the last step of a main run that reaches the end of its action without an exception.
   */
  private static final String DB_RESET_OK     = "DatabaseReset:OK";

  private final DBInfo      _dbInfo;
  /**
   * Backup root as seen by this process. getBackupFilenameClient builds local file names from it.
   */
  private final String      _backupDirClient;
  /**
   * Backup root as seen by the database server. getBackupFilenameServer builds paths from it that
   * go to the server.
   */
  private final String      _backupDirServer;
  /**
   * Stored for every subclass, but the factory passes the caller's value only to DB2ResetTool.
   */
  private final boolean     _isPerfDB;

  private static final Option RECREATEDB_NO_UPGRADE_OPT;
  private static final Option CLEANDB_OPT;
  private static final Option CLEANTESTDB_OPT;
  private static final Option BACKUPDB_OPT;
  private static final Option RESTOREDB_OPT;
  private static final Option ATTACHDB_OPT;
  private static final Option DETACHDB_OPT;
  private static final Option HELP_OPT;
  private static final Option PERF_DB;

  static {
    OptionBuilder.withDescription("drop the database from and recreate without upgrading");
    RECREATEDB_NO_UPGRADE_OPT = OptionBuilder.create("recreatedb_no_upgrade");

    OptionBuilder.withDescription("restore the database from the shadow tables");
    CLEANDB_OPT = OptionBuilder.create("cleandb");

    OptionBuilder.withDescription("restore the database from the shadow tables for test db");
    CLEANTESTDB_OPT = OptionBuilder.create("cleantestdb");

    OptionBuilder.withArgName("name");
    OptionBuilder.hasArg();
    OptionBuilder.withDescription("backup the database from a named (non-default, non-versioned) backup");
    BACKUPDB_OPT = OptionBuilder.create("backupdb");

    OptionBuilder.withArgName("name");
    OptionBuilder.hasArg();
    OptionBuilder.withDescription("restore the database from a named (non-default, non-versioned) backup");
    RESTOREDB_OPT = OptionBuilder.create("restoredb");

    OptionBuilder.withArgName("name");
    OptionBuilder.hasArg();
    OptionBuilder.withDescription("attach the database from a named database data (mdf) file");
    ATTACHDB_OPT = OptionBuilder.create("attachdb");

    // The single argument of detachdb is read by main with Boolean.parseBoolean.
    OptionBuilder.withArgName("collectStatsBeforeDetach");
    OptionBuilder.hasArg();
    OptionBuilder.withDescription("detach the database and optionally collects stats before detach");
    DETACHDB_OPT = OptionBuilder.create("detachdb");

    OptionBuilder.withDescription("print this message");
    HELP_OPT = OptionBuilder.create("help");

    OptionBuilder.withDescription("If provided, build an empty performance database");
    PERF_DB = OptionBuilder.create("perfdb");
  }

  protected DBResetTool(String backupDirClient, String backupDirServer, boolean isPerfDB) {
    // Runs before DBInfo.getDBInfo, so the system and database configurations are started and
    // checked before the DBInfo is read.
    initDatabaseConfig();

    _dbInfo = DBInfo.getDBInfo();
    _backupDirClient = backupDirClient;
    _backupDirServer = backupDirServer;
    _isPerfDB = isPerfDB;
  }

  /**
   * Can be called more than once: it starts each configuration only when it is not already there,
   * but it checks both requirements on every call. main calls it, and each constructor calls it
   * again.
   */
  private static void initDatabaseConfig() {
    // Any existing system configuration that is not a SystemConfigurationImpl is replaced by a
    // fresh one.
    if (!(ServerDependencies.getSystemConfiguration() instanceof SystemConfigurationImpl)) {
      SystemConfigurationImpl.initialize();
      try {
        ServerDependencies.getSystemConfiguration().setLogErrors(true);
        ServerDependencies.getSystemConfiguration().start();
      } catch (Exception e) {
        throw new RuntimeException("Could not start system configuration", e);
      }
    }
    if (DatabaseDependencies.getDatabaseConfiguration() == null) {
      DatabaseConfiguration.init();
      try {
        DatabaseDependencies.getDatabaseConfiguration().start();
      } catch (Exception e) {
        throw new RuntimeException("Could not start database configuration", e);
      }
    }

    // Requires auto-upgrade and a DBCP connection pool; otherwise it throws
    // IllegalArgumentException before any tool is built.
    if (!DatabaseDependencies.getDatabaseConfiguration().getDatabaseXMLNode().isAutoupgrade()) {
      throw new IllegalArgumentException("Server must be in auto-upgrade mode");
    }
    if (!DatabaseDependencies.getDatabaseConfiguration().getDatabaseXMLNode().isDBCPConnectionPool()) {
      throw new IllegalArgumentException("Reset tool can only be used if the connection pool is dbcp");
    }
  }

  /**
   * Uses the backup roots from the system properties or the default directory.
   */
  public static DBResetTool getDBResetTool(boolean isPerfDB) {
    return getDBResetTool(DBResetTool.getRootBackupDirAsSeenLocally(), DBResetTool.getRootBackupDirAsSeenByDB(), isPerfDB);
  }

  /**
   * Returns null for any DBType that no case below handles. Only the DB2 tool receives isPerfDB.
   */
  public static DBResetTool getDBResetTool(String backupDirClient, String backupDirServer, boolean isPerfDB) {
    DBType dbtype = DBType.getCurrentType();
    DBResetTool tool = null;
    switch (dbtype) {
      case SQL_SERVER:
        tool = new MicrosoftResetTool(backupDirClient, backupDirServer);
        break;
      case ORACLE:
        tool = new OracleResetTool(backupDirClient, backupDirServer);
        break;
      case H2:
        tool = new H2ResetTool(backupDirClient, backupDirServer);
        break;
      case DB2:
        tool = new DB2ResetTool(backupDirClient, backupDirServer, isPerfDB);
        break;
    }
    return tool;
  }

  public static String getRootBackupDirAsSeenLocally() {

    String value = System.getProperty(DIR_PATH_LOCAL_PROP);

    if (StringUtils.isEmpty(value)) {
      value = getDefaultLocalBackupLocation();
    }

    return value;
  }

  public static String getRootBackupDirAsSeenByDB() {

    String value = System.getProperty(DIR_PATH_ON_DB_PROP);

    if (StringUtils.isEmpty(value)) {
      value = getDefaultLocalBackupLocation();
    }

    return value;
  }

  private static String getDefaultLocalBackupLocation() {
    // Default root: a fixed subdirectory of the webapp context temp dir. It is created on first
    // use, and its absolute path is returned.
    File backupDir = new File(ServletProperties.getWebappContextTempDir(), "dbbackups/emerald");
    backupDir.mkdirs();
    return backupDir.getAbsolutePath();
  }

  public abstract void recreateDatabase();

  public void replaceJavaClassesForLinguisticSearch() {
    // nothing - override as required
  }

  public abstract void backupDatabase(String backupName);

  /**
   * Always restores as a pre-emerald backup, with the database-specific info fixed by the flag
   * below.
   */
  public void restoreDatabase(String backupName, boolean fromUpgradeBackup) {
    // An upgrade backup passes "upgrade" as the database-specific info, otherwise null; both are
    // restored as pre-emerald backups.
    restoreDatabase(backupName, fromUpgradeBackup ? "upgrade" : null, true);
  }

  public abstract void restoreDatabase(String backupName, String dbSpecificInfoForBackupRestore, boolean preEmeraldBackup);

  public abstract String getDBSpecificInfoForBackupRestore();

  public boolean restoreDatabaseFromShadowTables() {
    return restoreDatabaseFromShadowTables(null);
  }

  /**
   * Returns true only when the shadow copy reports that the dataset was present. When the shadow
   * tables are stale, the database is recreated instead and the result stays false. A null dataSet
   * is passed straight to the copy.
   */
  public boolean restoreDatabaseFromShadowTables(String dataSet) {
    if (!Upgrader.usingShadowTables()) {
      throw new IllegalArgumentException("Cannot reset database because test tables are not setup.\nShadow tables are "
              + "only set up if the server.running.tests system property has been set to true "
              + "(test setup code will set this programatically) or if the gw.server.mode system property has been "
              + "set to dev (which is usually done by server launch scripts)");
    }

    boolean datasetPresent = false;
    // Tells whether this call owns the database lifecycle. If the database was already started or
    // starting, it is left running and reset. Otherwise this method starts it and stops it again.
    boolean originallyStarted = getDatabase().isStarted() || getDatabase().isStarting();
    boolean shadowTablesUpToDate;

    if (!originallyStarted) {
      startDatabase();
    }

    shadowTablesUpToDate = getDatabase().areShadowTablesUpToDate();
    if (shadowTablesUpToDate) {
      LoggerCategory.TEST.info("Restoring database from shadow from dataset: " + dataSet + "...");

      long time = System.currentTimeMillis();
      try {
        // Any failure in the copy is wrapped in a RuntimeException that carries the cause's
        // message.
        datasetPresent = DataModelTestHarnessSupport.copyFromShadowTablesToSourceTables(dataSet);
      } catch (Exception gwce) {
        throw new RuntimeException("Cannot restore db from shadow tables - " + gwce.getMessage(), gwce);
      }

      time = System.currentTimeMillis() - time;
      LoggerCategory.TEST.info("Done restoring from shadow tables in " + time + " milliseconds.");

      // The shadow data was loaded in after the server was running.  Thus none of the metadata
      // caches are up to date.  Clear all caches to ensure the server needs to re-load.
      if (originallyStarted) {
        // Database was up and running, just flush caches and continue.
        try {
          getDatabase().reset();
        } catch (Exception e) {
          LoggerCategory.TEST.error("Unable to reset the database", e);
          // Logs, then rethrows the root cause unchecked, so the log line Database reset is
          // skipped.
          ExceptionUtil.throwUnchecked(ExceptionUtil.findExceptionCause(e));
        }
        LoggerCategory.TEST.info("Database reset");
      } else {
        // Database was not up and running.  The launch script most likely started it as a client.  This code
        // is bypassing all the servlet launching cruft, so just shutdown and go home.
        stopDatabase();
      }
    } else {
      LoggerCategory.TEST.info("Shadow tables not up to date.");
      // The database must be stopped before the subclass drops and recreates it.
      stopDatabase();
      LoggerCategory.TEST.info("Recreating database...");
      recreateDatabase();
      LoggerCategory.TEST.info("Database successfully dropped and re-created");
      // Starts the recreated database again. It stays running only if it was running when this
      // method was entered, which restores the caller's original state.
      upgradeDatabaseOnStoppedDatabase(originallyStarted);
    }

    // Runs on both branches, so cached metadata never outlives the swapped table contents.
    flushCaches();

    return datasetPresent;
  }

  public void saveDatabaseToShadowTables() {
    saveDatabaseToShadowTables(null);
  }

  /**
   * Unlike the restore, this leaves the database running even when this call started it.
   */
  public void saveDatabaseToShadowTables(String dataSet) {
    if (!Upgrader.usingShadowTables()) {
      throw new IllegalArgumentException("Cannot save database because test tables are not setup. Add "
              + "'<param name=\"testtables\" value=\"true\"/>' to your config-override.xml file.");
    }

    if (!getDatabase().isStarted() && !getDatabase().isStarting()) {
      startDatabase();
    }

    LoggerCategory.TEST.info("Saving database to shadow tables in dataset: " + dataSet + "...");
    long time = System.currentTimeMillis();

    DataModelTestHarnessSupport.copyFromSourceTablesToShadowTables(dataSet);

    time = System.currentTimeMillis() - time;
    // Reported in whole seconds, truncated: 1999 ms gives 1.999, which is logged as 1 second.
    LoggerCategory.TEST.info("Done saving to shadow tables in " + (int) (time / 1000.0) + " seconds.");
  }

  /**
   * Default for vendors without attach support; a subclass overrides it where the database can
   * attach a data file.
   */
  protected void attachDatabase(String backupName) {
    throw new IllegalArgumentException("Attaching a database not supported");
  }

  protected void detachDatabase(boolean updateStatsFirst) {
    throw new IllegalArgumentException("Detaching a database not supported");
  }

  protected final String getBackupDirClient() {
    return this._backupDirClient;
  }

  /**
   * Public name for the client-side path, so callers get the path as this process sees it.
   */
  public final String getBackupFilename(String backupName) {
    return getBackupFilenameClient(backupName);
  }

  /**
   * Names ending in _db2 are joined with a separator and no extension. Others get a separator only
   * when the root lacks one, plus .dat. For example, root /bk and name nightly give
   * /bk/nightly.dat on Unix, and root /bk/ gives the same path.
   */
  protected String getBackupFilenameClient(String backupName) {
    if (backupName.endsWith("_db2")) {
      return _backupDirClient + File.separator + backupName;
    }
    boolean needsSeparator = !_backupDirClient.endsWith("/") && !_backupDirClient.endsWith(File.separator);
    return _backupDirClient + (needsSeparator ? File.separator : "") + backupName + ".dat";
  }

  protected final String getBackupFilenameServer(String backupName) {
    // Same rules as the client variant, but _db2 names are always joined with a forward slash.
    if (backupName.endsWith("_db2")) {
      return _backupDirServer + "/" + backupName;
    }
    boolean needsSeparator = !_backupDirServer.endsWith("/") && !_backupDirServer.endsWith(File.separator);
    return _backupDirServer +
            (needsSeparator ? (isSQLServer() ? "\\" : File.separator) : "") +
            backupName + ".dat";
  }

  private boolean isSQLServer() {
    return this instanceof MicrosoftResetTool;
  }

  public final DBInfo getDBInfo() {
    return this._dbInfo;
  }

  /**
   * The global cache may be absent, for example when the server was not fully initialized;
   * flushing is then skipped.
   */
  private static void flushCaches() {
    if (getGlobalCache() != null) {
      getGlobalCache().flushCaches();
    }
    LoggerCategory.TEST.info("Caches flushed");
  }

  /**
   * Starts the dependencies in a fixed order before the database itself. stopDatabase undoes them
   * in reverse. Any failure is logged and its root cause is rethrown unchecked.
   */
  private static void startDatabase() {
    try {
      PLDependencies.getLanguages().start();
      PLDependencies.getMetadataChecksumCalculator().start();
      DatabaseDependencies.getTypeListTableMetadataFactory().start();
      ServerDependencies.getClusterChannel().start();
      PLDependencies.getValidatableBeanSorter().start();
      getDatabase().start();
    } catch (Exception e) {
      LoggerCategory.TEST.error("Unable to start the database", e);
      ExceptionUtil.throwUnchecked(ExceptionUtil.findExceptionCause(e));
    }
    LoggerCategory.TEST.info("Database started");
  }

  /**
   * Mirrors startDatabase in reverse, so the database stops before the services it was started on.
   */
  private static void stopDatabase() {
    try {
      getDatabase().stop();
      PLDependencies.getValidatableBeanSorter().stop();
      ServerDependencies.getClusterChannel().stop();
      DatabaseDependencies.getTypeListTableMetadataFactory().stop();
      PLDependencies.getMetadataChecksumCalculator().stop();
      PLDependencies.getLanguages().stop();
    } catch (Exception e) {
      LoggerCategory.TEST.error("Unable to stop the database", e);
      ExceptionUtil.throwUnchecked(ExceptionUtil.findExceptionCause(e));
    }
    LoggerCategory.TEST.info("Database stopped");
  }

  private static Database getDatabase() {
    return DatabaseDependencies.getDatabase();
  }

  private static GlobalCache getGlobalCache() {
    return PLDependencies.getGlobalCache();
  }

  /**
   * Relies on startDatabase to bring the recreated schema up. It fails if the database did not
   * reach the started state, then stops it unless the caller wants it left running.
   */
  private void upgradeDatabaseOnStoppedDatabase(boolean shouldLeaveDBStarted) {
    startDatabase();

    if (!getDatabase().isStarted()) {
      throw new IllegalArgumentException("Unable to upgrade the server. Server did not successfully start.");
    }

    if (!shouldLeaveDBStarted) {
      stopDatabase();
    }
  }

  /**
   * Exits with 0 after success or help, and with -1 after a parse failure or any other exception.
   */
  public static void main(String[] args) {
    String title = "Database Reset Tool";

    boolean recreateDB = false;
    boolean cleanDB = false;
    boolean cleanTestDB = false;
    boolean createBackup = false;
    boolean restoreBackup = false;
    boolean attachDB = false;
    boolean detachDB = false;
    boolean perfDB = false;

    Options options = new Options();
    options.addOption(RECREATEDB_NO_UPGRADE_OPT);
    options.addOption(CLEANDB_OPT);
    options.addOption(CLEANTESTDB_OPT);
    options.addOption(BACKUPDB_OPT);
    options.addOption(RESTOREDB_OPT);
    options.addOption(ATTACHDB_OPT);
    options.addOption(DETACHDB_OPT);
    options.addOption(HELP_OPT);
    options.addOption(PERF_DB);

    System.out.println(title);
    boolean printHelp = false;
    CommandLineParser parser = new BasicParser();
    try {
      CommandLine line = parser.parse(options, args);

      // Help wins over every action: with -help -cleandb, cleanDB is set but nothing runs, because
      // printHelp is already true.
      if (line.hasOption(HELP_OPT.getOpt())) {
        printHelp = true;
      }

      // Only the first matching action in this chain runs. For example, -cleandb -backupdb x only
      // cleans. With no action flag, help is printed.
      if (line.hasOption(RECREATEDB_NO_UPGRADE_OPT.getOpt())) {
        recreateDB = true;
      } else if (line.hasOption(CLEANDB_OPT.getOpt())) {
        cleanDB = true;
      } else if (line.hasOption(CLEANTESTDB_OPT.getOpt())) {
        cleanTestDB = true;
      } else if (line.hasOption(BACKUPDB_OPT.getOpt())) {
        createBackup = true;
      } else if (line.hasOption(RESTOREDB_OPT.getOpt())) {
        restoreBackup = true;
      } else if (line.hasOption(ATTACHDB_OPT.getOpt())) {
        attachDB = true;
      } else if (line.hasOption(DETACHDB_OPT.getOpt())) {
        detachDB = true;
      } else {
        printHelp = true;
      }

      if (!printHelp) {
        // Configuration, Gosu and logging are set up only when an action will run, so printing
        // help needs no environment.
        ConfigFileAccess.init();
        GosuUtil.initializeGosu();
        LoggerFactory.configure(Log4JUtil.getLoggingPropsFileFromConfigNoEnv());
        initDatabaseConfig();

        // Handle the perf DB type first so that we grab the proper DBResetTool for the test harness task actions
        if (line.hasOption(PERF_DB.getOpt())) {
          perfDB = true;
        }

        // Built after perfDB is known; the backup, restore and clean branches build another tool
        // with the same flag.
        DBResetTool dbReset = DBResetTool.getDBResetTool(perfDB);

        if (recreateDB) {
          LoggerCategory.TEST.info("Recreating database...");
          dbReset.recreateDatabase();
          LoggerCategory.TEST.info("Database successfully dropped and re-created");
        } else if (createBackup) {
          String backupName = line.getOptionValue(BACKUPDB_OPT.getOpt());
          DBResetTool.getDBResetTool(perfDB).backupDatabase(backupName);
        } else if (restoreBackup) {
          String backupName = line.getOptionValue(RESTOREDB_OPT.getOpt());
          DBResetTool.getDBResetTool(perfDB).restoreDatabase(backupName, false);
        } else if (attachDB) {
          String backupName = line.getOptionValue(ATTACHDB_OPT.getOpt());
          dbReset.attachDatabase(backupName);
        } else if (detachDB) {
          // Any value other than a case-insensitive true gives false, so statistics are not
          // collected.
          boolean collectStatsFirst = Boolean.parseBoolean(line.getOptionValue(DETACHDB_OPT.getOpt()));
          dbReset.detachDatabase(collectStatsFirst);
        } else {
          // The clean actions start the server infrastructure outside a servlet container before
          // the restore. The other actions do not start it.
          InitTab.getInstance().startOutsideServletContainer();
          if (cleanDB) {
            DBResetTool.getDBResetTool(perfDB).restoreDatabaseFromShadowTables();
          } else if (cleanTestDB) {
            // Set before the tool is built, so the shadow-table check and later code see the
            // tests-running mode.
            System.setProperty("server.running.tests", "true");
            DBResetTool.getDBResetTool(perfDB).restoreDatabaseFromShadowTables();
          }
        }
        LoggerCategory.TEST.info(DB_RESET_OK);
      }
    } catch (ParseException exp) {
      System.err.println("Parsing failed.  Reason: " + exp.getMessage());
      printHelp = true;
      System.exit(-1);
    } catch (Exception dbre) {
      System.err.println("Database reset failed.  Reason: " + dbre.getMessage());
      dbre.printStackTrace();
      System.exit(-1);
    }

    if (printHelp) {
      HelpFormatter formatter = new HelpFormatter();
      formatter.printHelp(title, options);
    }
    System.exit(0);
  }

  /**
   * Writes cmds one per line into a new file named filename. The file goes in a fresh commandFile
   * temp directory and is returned for the caller to run.
   */
  protected static File createCommandFile(String filename, String[] cmds) {
    File sysTmpDir = FileUtil.getSystemTmpDir();

    File cmdFileTempDir;
    try {
      // If the canonical temp path has a space, /tmp is used instead. An exception is thrown only
      // when /tmp neither exists nor can be created.
      if (sysTmpDir.getCanonicalPath().contains(" ")) {
        sysTmpDir = new File("/tmp");
        if (!sysTmpDir.exists() & !sysTmpDir.mkdirs()) {
          throw new RuntimeException("Can't create temp directory with a space in the name for DB2 on Windows.");
        }
      }
      cmdFileTempDir = FileUtil.createTempDir(sysTmpDir, "commandFile");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    File script = new File(cmdFileTempDir, filename);
    // Removes any file left with the same name before it is created again.
    script.delete();
    try {
      script.createNewFile();
      PrintWriter printWriter;
      Writer writer = FileUtil.getFileWriter(script);
      printWriter = new PrintWriter(new BufferedWriter(writer));
      for (String cmd : cmds) {
        printWriter.println(cmd);
      }
      printWriter.flush();
      printWriter.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
      // The write error is printed, then its root cause is rethrown unchecked.
      ExceptionUtil.throwUnchecked(ExceptionUtil.findExceptionCause(ioe));
    }
    return script;
  }

  public boolean isPerfDB() {
    return _isPerfDB;
  }

}
