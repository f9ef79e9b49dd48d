package com.elnovio.testharness.db;

import com.elnovio.commons.util.CmdLineUtil;
import com.elnovio.pl.system.database.DBType;
import com.elnovio.pl.system.database.connection.DriverSupport;

import gw.pl.logging.LoggerCategory;
import gw.pl.util.PlatformUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * DB2 reset tool. Each action writes its commands to a command file (createCommandFile) and runs it
 * with the DB2 command line processor, "db2 -tvf file", on the database server. A backup is a
 * directory of DB2 backup images named "<backup>_db2" in the backup directory as seen by the
 * server; a performance database gets larger transaction logs.
 */
class DB2ResetTool extends DBResetTool {

  static {
    DriverSupport.initDrivers(DBType.DB2);
  }

  /** A DB2 error message number, such as SQL1013N; warnings end in W. */
  private static final Pattern DB2_ERROR = Pattern.compile("SQL\\d{4,5}N");

  protected DB2ResetTool(String backupDirClient, String backupDirServer, boolean isPerfDB) {
    super(backupDirClient, backupDirServer, isPerfDB);
  }

  /**
   * The drop may fail, as when there is no database yet; the create must not.
   */
  public void recreateDatabase() {
    String dbName = getDBInfo().getDBName();
    executeDB2(createCommandFile("db2_drop_" + dbName + ".sql", new String[] {
        "FORCE APPLICATION ALL;",
        "DROP DATABASE " + dbName + ";"
    }), false);
    List<String> createCmds = new ArrayList<>();
    createCmds.add("CREATE DATABASE " + dbName + " AUTOMATIC STORAGE YES USING CODESET UTF-8 TERRITORY US PAGESIZE 32 K;");
    if (isPerfDB()) {
      createCmds.add("UPDATE DB CFG FOR " + dbName + " USING LOGFILSIZ 65536 LOGPRIMARY 50 LOGSECOND 100;");
    }
    executeDB2(createCommandFile("db2_create_" + dbName + ".sql", createCmds.toArray(new String[0])), true);
  }

  /** An offline backup: connections are forced off and the database deactivated first. */
  public void backupDatabase(String backupName) {
    String dbName = getDBInfo().getDBName();
    new File(getBackupFilenameClient(getBackupDirName(backupName))).mkdirs();
    executeDB2(createCommandFile("db2_backup_" + dbName + ".sql", new String[] {
        "FORCE APPLICATION ALL;",
        "DEACTIVATE DATABASE " + dbName + ";",
        "BACKUP DATABASE " + dbName + " TO " + getBackupFilenameServer(getBackupDirName(backupName)) + " WITHOUT PROMPTING;"
    }), true);
  }

  /**
   * The backup directory holds one image of a database of the same name, which replaces the
   * database, so there is no database-specific info to use and no need to recreate first.
   */
  public void restoreDatabase(String backupName, String dbSpecificInfoForBackupRestore, boolean preEmeraldBackup) {
    String dbName = getDBInfo().getDBName();
    File backupDir = new File(getBackupFilenameClient(getBackupDirName(backupName)));
    if (!backupDir.exists()) {
      throw new IllegalStateException("Couldn't find backup to restore: " + backupDir);
    }
    executeDB2(createCommandFile("db2_restore_" + dbName + ".sql", new String[] {
        "FORCE APPLICATION ALL;",
        "RESTORE DATABASE " + dbName + " FROM " + getBackupFilenameServer(getBackupDirName(backupName)) + " REPLACE EXISTING WITHOUT PROMPTING;"
    }), true);
  }

  public String getDBSpecificInfoForBackupRestore() {
    return getDBInfo().getDBName();
  }

  /** "b1" and "b1_db2" both give the directory "b1_db2". */
  private static String getBackupDirName(String backupName) {
    return backupName.endsWith("_db2") ? backupName : backupName + "_db2";
  }

  private void executeDB2(File commandFile, boolean failOnError) {
    String output = runCommandFile(commandFile);
    LoggerCategory.TEST.info(output);
    if (failOnError && DB2_ERROR.matcher(output).find()) {
      throw new RuntimeException("ERROR when executing DB2 commands:\n" + output);
    }
  }

  /**
   * Runs the command file and returns the processor's output. The file is deleted afterwards.
   */
  protected String runCommandFile(File commandFile) {
    String cmd = (PlatformUtil.isWindows() ? "db2cmd /c /w /i db2 -tvf " : "db2 -tvf ") + commandFile.getAbsolutePath();
    LoggerCategory.TEST.info("Executing DB2 command: " + cmd);
    try {
      return CmdLineUtil.execCmdLine(cmd);
    } catch (IOException e) {
      throw new RuntimeException("Cannot execute command: " + cmd + ":" + e.getMessage(), e);
    } finally {
      commandFile.delete();
    }
  }
}
