/*
 * Resets a SQL Server test database by sending T-SQL command lists over plain JDBC connections. It
 * can drop and recreate the database, back it up to and restore it from a named disk dump device,
 * and attach or detach its data file. The constructor queries the server once for its default data
 * directory and the master database's compatibility level, and later commands splice both fields
 * in. Each operation builds a list that starts with "use master" and passes it to
 * executeSQLServerCommands, which reports success as a boolean that the caller turns into a
 * RuntimeException. Recreate, restore and attach all end with the same commands from
 * getCmdsToRunOnNewDatabase.
 */
package com.elnovio.testharness.db;

import com.elnovio.pl.system.database.DBType;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.config.DataspaceConfig;
import com.elnovio.pl.system.database.connection.DriverSupport;

import gw.pl.logging.LoggerCategory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class MicrosoftResetTool extends DBResetTool {

  static {
    // Runs once when the class is loaded, before any constructor opens a connection through
    // DriverManager.
    DriverSupport.initDrivers(DBType.SQL_SERVER);
  }

  /**
   * Ends with a backslash, or is null when both lookups fail; when null, recreate and restore omit
   * their file placement clauses and the server chooses file locations.
   */
  private String _defaultSQLServerDataDirectory = null;
  /**
   * Text form of master's compatibility level, spliced unquoted into getCmdsToRunOnNewDatabase;
   * null if the query failed.
   */
  private String _currentSQLServerCompatibilityLevel = null;

  /**
   * Both lookups open connections using getDBInfo(), so they must run after the super call; a
   * failed lookup leaves its field null and is only logged.
   */
  protected MicrosoftResetTool(final String backupDirClient, final String backupDirServer) {
    // The server path gets backslashes, e.g. "C:/backups/x" becomes "C:\backups\x"; a null
    // backupDirServer would throw from replace.
    super(backupDirClient, fixFileSeparators(backupDirServer), false);
    setDefaultSQLServerDataDirectory();
    setCurrentCompatibilityLevel();
  }

  private static String fixFileSeparators(final String original) {
    return original.replace('/', '\\');
  }

  public void recreateDatabase() {
    List<String> createScript = new ArrayList<>();
    List<String> dropScripts = new ArrayList<>();

    // these commands get run before other commands
    final String cmdUseMaster = "use master";
    dropScripts.add(cmdUseMaster);
    createScript.add(cmdUseMaster);

    // The name is concatenated unquoted into every command, so it must be a valid bare SQL Server
    // identifier.
    final String dbName = getDBInfo().getDBName();

    // get the commands to drop the database
    dropScripts.addAll(getCommandsToDropDatabase(dbName));

    // get cmd to create database
    String cmdCreateDatabase = "CREATE DATABASE " + getDBInfo().getDBName();
    if (_defaultSQLServerDataDirectory != null) {
      // With directory "D:\data\" and name "cc", this adds a primary data file 'D:\data\cc.mdf'
      // with logical name ccDB.
      cmdCreateDatabase = cmdCreateDatabase + "\nON PRIMARY (name=" + getDataFileLogicalName(dbName) + ",filename='" + _defaultSQLServerDataDirectory + dbName + ".mdf')";
      final DataspaceConfig dataspaceConfig = DatabaseDependencies.getDatabaseConfiguration().getUpgraderConfiguration().getDataspaceConfig();
      // Adds one filegroup per configured dataspace, each with its own file; dataspace "IDX" gives
      // filegroup IDX with file 'D:\data\ccIDX.ndf'.
      for (String name : dataspaceConfig.getAllConfiguredDataspaces()) {
        cmdCreateDatabase = cmdCreateDatabase + ", \nFILEGROUP "+ name + "(NAME = " + dbName + name + ", FILENAME = '" + _defaultSQLServerDataDirectory + dbName + name +".ndf', SIZE=10MB, MAXSIZE=UNLIMITED, FILEGROWTH=10%)";
      }
      // Continuing the example, the log file gets logical name ccLOG and path 'D:\data\cclog.ldf'.
      cmdCreateDatabase = cmdCreateDatabase + "\nLOG ON (name=" + getLogFileLogicalName(dbName) + ",filename='" + _defaultSQLServerDataDirectory + dbName + "log.ldf')";
    }
    final String collation = DatabaseDependencies.getDatabaseConfiguration().getDatabaseXMLNode().getCollation();
    // COLLATE goes after any file clauses, so it ends up as the last clause of the CREATE DATABASE
    // command.
    if(collation != null && !collation.isEmpty()) {
      cmdCreateDatabase += " COLLATE " + collation;
      LoggerCategory.TEST.info("Non default collation found.  Set to " + collation);
    } else {
      LoggerCategory.TEST.info("Default collation used.");
    }
    createScript.add(cmdCreateDatabase);
    createScript.addAll(getCmdsToRunOnNewDatabase(dbName));

    // if we fail and get a "Unable to recreate database " this is where to look.
    synchronized(this){
      int numTries = 3;
      
      // Every attempt reruns the drop script first, so a database left behind by an earlier
      // partial create is removed before creating again.
      for (int tries = 0; tries < numTries; tries++) {
          
        final boolean successfulDrop = executeSQLServerCommands(dropScripts);
        boolean successfulCreate = false;
        if (successfulDrop) {
          successfulCreate = executeSQLServerCommands(createScript);
        }
        if (successfulDrop && successfulCreate) {
          break;
        } else if (tries == numTries - 1) {
          throw new RuntimeException("Unable to recreate the database");
        } else {
          LoggerCategory.TEST.warn("Waiting 60 seconds and retrying create database " + dbName);
          // Only the first row of the result is read by executeSQLServerSelectOfString, so at most
          // one session on model is logged per retry.
          final String sqlForActiveModelSessions = "SELECT 'Active connection to model.  spid: ' + CAST(spid as nvarchar(20)) + ', hostname:' + RTRIM(hostname) + ', program_name: ' + RTRIM(program_name) + ', loginname:' + RTRIM(loginame) FROM master..sysprocesses WHERE db_name(dbid) = 'model'";
          LoggerCategory.TEST.warn(executeSQLServerSelectOfString(sqlForActiveModelSessions));
            try {
                synchronized(this){
                    // wait releases the monitor for up to 60 000 ms; an interrupt becomes a
                    // RuntimeException and ends all retries.
                    this.wait(60 * 1000);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
      }
    }
  }

  private static String getDataFileLogicalName(String dbName) {
    return dbName + "DB";
  }

  private static String getLogFileLogicalName(String dbName) {
    return dbName + "LOG";
  }

  /**
   * Each command is guarded by db_id, so a missing database makes the whole script a no-op that
   * still succeeds. Setting the database online first lets the single-user change apply to an
   * offline database. Single-user mode with immediate rollback disconnects other sessions so the
   * DROP is not blocked by them.
   */
  private List<String> getCommandsToDropDatabase(final String dbName) {
    List<String> cmds = new ArrayList<>();
    // set the database online with rollback
    cmds.add("IF (db_id('"+ dbName + "') IS NOT NULL ) BEGIN " +
        "ALTER DATABASE " + dbName + " SET ONLINE WITH ROLLBACK IMMEDIATE END" );
    cmds.add("IF (db_id('"+ dbName + "') IS NOT NULL ) BEGIN " +
        "ALTER DATABASE " + dbName + " SET SINGLE_USER WITH ROLLBACK IMMEDIATE END" );
    cmds.add("if (db_id('" + dbName + "') IS NOT NULL ) BEGIN DROP DATABASE " + dbName + " END");
    return cmds;
  }

  public void backupDatabase(final String backupName) {
    final String backupFilename = getBackupFilenameServer(backupName);
    LoggerCategory.TEST.info("Backing up to file: " + backupFilename);
    // Removes any device left under this name before sp_addumpdevice registers it again; this
    // call's result is not checked.
    executeSQLServerCommands(getDropDeviceCmds(backupName));
    List<String> backupScript = new ArrayList<>();
    backupScript.add("use master");
    backupScript.add("exec sp_addumpdevice 'disk', '" + backupName + "', '" + backupFilename + "'");
    // The init and format options overwrite the device's existing media rather than appending a
    // new backup set.
    backupScript.add("backup database " + getDBInfo().getDBName() +" to " + backupName + " with init, compression, format");
    if (!executeSQLServerCommands(backupScript)) {
      throw new RuntimeException("Unable to backup database");
    }
  }

  public void restoreDatabase(final String backupName, final String dbSpecificInfoForBackupRestore, final boolean preEmeraldBackup) {
    final String backupFilename = getBackupFilenameServer(backupName);
    LoggerCategory.TEST.info("Restoring from file: " + backupFilename);
    executeSQLServerCommands(getDropDeviceCmds(backupName));
    List<String> restoreScript = new ArrayList<>();
    restoreScript.add("use master");
    restoreScript.add("exec sp_addumpdevice 'disk', '" + backupName + "', '" + backupFilename + "'");
    final String dbName = getDBInfo().getDBName();
    String restoreCmd = "restore database " + dbName + " from " + backupName + " with replace";
    if (_defaultSQLServerDataDirectory != null) {
      // note that the logical names of the data and log files are created at database backup time.
      // pre-emerald backups use the plain name for the data file and a _log suffix for the log file
      final String dataFileLogicalName = preEmeraldBackup? dbSpecificInfoForBackupRestore :
                                                           getDataFileLogicalName(dbSpecificInfoForBackupRestore);
      final String logFileLogicalName = preEmeraldBackup?dbSpecificInfoForBackupRestore + "_log" :
                                                          getLogFileLogicalName(dbSpecificInfoForBackupRestore);
      // Moves the files into the data directory under the current name, e.g. 'D:\data\cc.mdf' and
      // 'D:\data\cc_log.ldf'.
      restoreCmd = restoreCmd + ", move '" + dataFileLogicalName + "' to '" + _defaultSQLServerDataDirectory + dbName + ".mdf'" +
                                ", move '" + logFileLogicalName + "' to '" + _defaultSQLServerDataDirectory +
                                dbName + "_log.ldf'";
    }
    restoreScript.add(restoreCmd);
    restoreScript.addAll(getCmdsToRunOnNewDatabase(dbName));

    if (!executeSQLServerCommands(restoreScript)) {
      throw new RuntimeException("Unable to restore the database. If you are running remotely, you need to set -Dgw.dirpath.db for new upgrade tests, or -Ddatabase.backup.root for old upgrade tests.");
    } 
  }

  /**
   * Returns the value restoreDatabase later expects as dbSpecificInfoForBackupRestore to rebuild
   * the logical file names.
   */
  public String getDBSpecificInfoForBackupRestore() {
    return getDBInfo().getDBName();
  }

  protected void attachDatabase(String dbDataFile) {
    final String dbName = getDBInfo().getDBName();
    LoggerCategory.TEST.info("Attaching database " + dbName + " from file: " + getAttachDataFilename(dbDataFile));
    List<String> attachScript = new ArrayList<>();
    attachScript.add("use master");
    // Only the data file is listed, e.g. directory "D:\data\" and "snap" give 'D:\data\snap.mdf'.
    attachScript.add("CREATE DATABASE " + dbName + " ON (FILENAME = '" + _defaultSQLServerDataDirectory + getAttachDataFilename(dbDataFile) + "') FOR ATTACH");
    attachScript.addAll(getCmdsToRunOnNewDatabase(dbName));
    if (!executeSQLServerCommands(attachScript)) {
      throw new RuntimeException("Unable to attach the database " + dbName);
    }
  }

  protected void detachDatabase(boolean updateStatsFirst) {
    final String dbName = getDBInfo().getDBName();
    LoggerCategory.TEST.info("Detaching database " + dbName);
    List<String> detachScript = new ArrayList<>();
    detachScript.add("use master");
    // Updating statistics first means not skipping the checks: updateStatsFirst true sends @skipchecks='false'.
    detachScript.add("sp_detach_db @dbname='" + dbName + "', @skipchecks='" + Boolean.toString(!updateStatsFirst) + "'");
    if (!executeSQLServerCommands(detachScript)) {
      throw new RuntimeException("Unable to detach the database " + dbName);
    }
  }

  /**
   * Both commands compare before changing: read-committed snapshot is switched on only when it is
   * off, and the compatibility level is set only when it differs from master's.
   */
  private List<String> getCmdsToRunOnNewDatabase(final String dbName) {
    List<String> cmds = new ArrayList<>();
    cmds.add("if (SELECT is_read_committed_snapshot_on FROM master.sys.databases WHERE name='" + dbName + "') = 0 " +
        "ALTER DATABASE " + dbName + " SET READ_COMMITTED_SNAPSHOT ON WITH ROLLBACK IMMEDIATE");
    cmds.add("if (SELECT compatibility_level FROM sys.databases where database_id = (db_id('" + dbName + "')))" +
        " <> " + _currentSQLServerCompatibilityLevel + " exec sp_dbcmptlevel "+ dbName +", " + _currentSQLServerCompatibilityLevel);
    return cmds;
  }

  private List<String> getDropDeviceCmds(String backupName) {
    List<String> dropCmds = new ArrayList<>();
    dropCmds.add("use master");
    // The IF EXISTS guard makes the script succeed when no device with this name exists.
    dropCmds.add("IF EXISTS (SELECT NULL FROM sys.backup_devices WHERE Name = N'"+ backupName +"' AND Type = 2) exec sp_dropdevice '" + backupName + "'");
    return dropCmds;
  }

  private String getAttachDataFilename(String backupName) {
   return backupName + ".mdf";
  }

  // jdbc:jtds:sqlserver://localhost:1433
  private String getJDBCURL() {
    return getDBInfo().getDBUrlPrefix() + getDBInfo().getDBServer() + ":" + getDBInfo().getDBPort() ;
  }

  /**
   * All commands run in list order on one connection, so a leading "use master" applies to the
   * commands after it. The first SQLException stops the loop and returns false, and commands
   * already executed stay applied. Errors while closing are only logged and do not change the
   * result.
   */
  private boolean executeSQLServerCommands(final List<String> sqlCmds) {
    final String log = "Executing SQL Server command: ";

    Connection connection = null;
    Statement statement = null;
    try {
      connection = getConnection();
      statement = connection.createStatement();
      for(String sqlCmd : sqlCmds) {
        LoggerCategory.TEST.info(log + sqlCmd);
        statement.execute(sqlCmd);
      }
    } catch(SQLException ex) {
      LoggerCategory.TEST.error(ex.getMessage(), ex);
      return false;
    } finally {
      try {
        if (statement != null)
          statement.close();
      } catch (SQLException ex) {
        LoggerCategory.TEST.error(ex.getMessage(), ex);
      } finally {
        try {
          if (connection != null)
            connection.close();
        } catch (SQLException ex) {
          LoggerCategory.TEST.error(ex.getMessage(), ex);
        }
      }
    }
    return true;
  }

  /**
   * Returns the first column of the first row; no rows and a SQL error both yield null, so callers
   * cannot tell them apart.
   */
  private String executeSQLServerSelectOfString(final String cmd) {
    final String log = "Executing SQL Server select statement: ";
    String selectResult = null;

    Connection connection = null;
    Statement statement = null;
    try {
      connection = getConnection();
      statement = connection.createStatement();
      LoggerCategory.TEST.info(log + cmd);
      ResultSet resultSet = statement.executeQuery(cmd);
      if(resultSet.next()) {
        selectResult = resultSet.getString(1);
      }
    } catch(SQLException ex) {
      LoggerCategory.TEST.error(ex.getMessage(), ex);
      return null;
    } finally {
      try {
        if (statement != null)
          statement.close();
      } catch (SQLException ex) {
        LoggerCategory.TEST.error(ex.getMessage(), ex);
      } finally {
        try {
          if (connection != null)
            connection.close();
        } catch (SQLException ex) {
          LoggerCategory.TEST.error(ex.getMessage(), ex);
        }
      }
    }
    return selectResult;
  }

  private Connection getConnection() throws SQLException {
    // Opens a new connection on each call, using the server URL from getJDBCURL, which names no
    // database.
    return DriverManager.getConnection(getJDBCURL(), getDBInfo().getDBUser(), getDBInfo().getDBPassword());
  }

  // Reads the server's default data file directory from the registry; if that fails,
  // falls back to the directory holding master.mdf. The result always ends with a backslash.
  private void setDefaultSQLServerDataDirectory() {
    // If the registry value is absent, the selected variable is null and so is the result, which
    // triggers the fallback below.
    _defaultSQLServerDataDirectory = executeSQLServerSelectOfString("declare @regreader int, @SmoDefaultFile nvarchar(4000)\n" +
        "exec @regreader = master.dbo.xp_instance_regread\n" +
        "     N'HKEY_LOCAL_MACHINE',\n" +
        "     N'Software\\Microsoft\\MSSQLServer\\MSSQLServer',\n" +
        "     N'DefaultData',\n"+
        "    @SmoDefaultFile  output, 'no_output'\n" +
        "select @SmoDefaultFile AS InstallationDirectory");

    if (_defaultSQLServerDataDirectory == null) {
      // Keeps the path before "master.mdf", e.g. 'C:\sql\DATA\master.mdf' yields 'C:\sql\DATA\',
      // which already ends with a backslash.
      _defaultSQLServerDataDirectory = executeSQLServerSelectOfString("SELECT SUBSTRING(physical_name, 1, CHARINDEX(N'master.mdf', LOWER(physical_name)) - 1) FROM master.sys.master_files WHERE database_id = 1 AND file_id = 1");
    }
    if (_defaultSQLServerDataDirectory == null) {
      LoggerCategory.TEST.error("Could not set default data directory");
    } else if(!_defaultSQLServerDataDirectory.endsWith("\\")) {
      _defaultSQLServerDataDirectory = _defaultSQLServerDataDirectory + "\\";
    }
  }

  // query SQL server to get its compatibility level
  private void setCurrentCompatibilityLevel() {
    // database_id 1 is master; the level comes back as text, for example "150".
    _currentSQLServerCompatibilityLevel = executeSQLServerSelectOfString("SELECT convert(varchar, compatibility_level) FROM sys.databases where database_id = 1");
    if (_currentSQLServerCompatibilityLevel == null) {
      LoggerCategory.TEST.error("Could not set current compatability level");
    }
  }
}
