package com.elnovio.testharness.db;

import com.elnovio.pl.system.database.DBType;
import com.elnovio.pl.system.database.connection.DriverSupport;

import gw.pl.logging.LoggerCategory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * H2 reset tool. It works on the configured H2 database over JDBC: recreating drops all its
 * objects, a backup is the SQL script of the whole database (SCRIPT TO) in the local backup
 * directory, and a restore drops all objects and runs that script (RUNSCRIPT FROM).
 */
class H2ResetTool extends DBResetTool {

  static {
    DriverSupport.initDrivers(DBType.H2);
  }

  protected H2ResetTool(String backupDirClient, String backupDirServer) {
    super(backupDirClient, backupDirServer, false);
  }

  public void recreateDatabase() {
    LoggerCategory.TEST.info("Dropping all objects of database " + getDBInfo().getDBName());
    execute(null, "DROP ALL OBJECTS");
  }

  public void backupDatabase(String backupName) {
    String backupFilename = getBackupFilename(backupName);
    LoggerCategory.TEST.info("Backing up to file: " + backupFilename);
    new File(backupFilename).getAbsoluteFile().getParentFile().mkdirs();
    execute(backupFilename, "SCRIPT TO ?");
  }

  /**
   * The script holds the whole database, so the database-specific info and the pre-emerald flag
   * change nothing.
   */
  public void restoreDatabase(String backupName, String dbSpecificInfoForBackupRestore, boolean preEmeraldBackup) {
    String backupFilename = getBackupFilename(backupName);
    if (!new File(backupFilename).exists()) {
      throw new IllegalStateException("Couldn't find backup file to restore: " + backupFilename);
    }
    LoggerCategory.TEST.info("Restoring from file: " + backupFilename);
    execute(backupFilename, "DROP ALL OBJECTS", "RUNSCRIPT FROM ?");
  }

  public String getDBSpecificInfoForBackupRestore() {
    return getDBInfo().getDBName();
  }

  /**
   * Runs the commands in order on one new connection; a command with a parameter gets the file
   * name.
   */
  private void execute(String fileName, String... sqlCmds) {
    try (Connection connection = DriverManager.getConnection(getDBInfo().getDBUrl(), getDBInfo().getDBUser(), getDBInfo().getDBPassword())) {
      for (String sqlCmd : sqlCmds) {
        LoggerCategory.TEST.info("Executing H2 command: " + sqlCmd);
        try (PreparedStatement statement = connection.prepareStatement(sqlCmd)) {
          if (statement.getParameterMetaData().getParameterCount() > 0) {
            statement.setString(1, fileName);
          }
          statement.execute();
        }
      }
    } catch (SQLException e) {
      throw new RuntimeException("H2 command failed on " + getDBInfo().getDBUrl() + ": " + e.getMessage(), e);
    }
  }
}
