/*
 * Resets, backs up and restores an Oracle schema for test runs by generating SQL*Plus scripts and
 * launching Oracle command-line tools. recreateDatabase runs two generated scripts in order: the
 * first drops the configured user's objects and then the user, and the second creates or alters
 * the user, grants privileges and sets tablespace quotas. backupDatabase and restoreDatabase call
 * the exp and imp utilities. Each tool logs in as a system account through the login string from
 * getDefaultLoginString. Every command is logged with that system password masked.
 */
package com.elnovio.testharness.db;

import com.elnovio.commons.util.CmdLineUtil;
import com.elnovio.pl.system.database.DBType;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.config.DataspaceConfig;
import com.elnovio.pl.system.database.connection.DriverSupport;
import com.elnovio.pl.system.database.connection.OracleDBInfo;
import com.elnovio.pl.system.server.InitTab;

import gw.pl.logging.LoggerCategory;
import gw.pl.util.ExceptionUtil;
import gw.pl.util.PlatformUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class OracleResetTool extends DBResetTool {
  static {
    // Runs once when the class loads, so the Oracle drivers are registered before any instance
    // reads database info.
    DriverSupport.initDrivers(DBType.ORACLE);
  }

  protected OracleResetTool(String backupDirClient, String backupDirServer) {
    super(backupDirClient, backupDirServer, false);
  }

  public void recreateDatabase() {
    // The drop script must run before the create script so the user is rebuilt from nothing.
    // Script names carry the user, so user "cc" writes oracle_drop_cc.sql and then
    // oracle_create_cc.sql, and executeSQLPlus deletes each file after running it.
    executeSQLPlus(createCommandFile("oracle_drop_" + getDBInfo().getDBUser() + ".sql", getDropDatabaseCommands()));
    executeSQLPlus(createCommandFile("oracle_create_" + getDBInfo().getDBUser() + ".sql", getCreateDatabaseCommands()));
  }

  /**
   * adminUser becomes 1 for DBSNMP, OUTLN or any name that starts or ends with SYS (SYSTEM,
   * APPSYS), and then nothing is dropped and only an error line is printed. Tables get cascade
   * constraints and JAVA SOURCE names are quoted. A failed object drop prints an ERROR line and
   * returns with the user still in place, and executeSQLPlus turns that printed ERROR into an
   * exception. The "/" line runs the block.
   */
  private String[] getDropDatabaseCommands() {
    return new String [] {
        "set serverout on;",
        "declare",
        "execstr varchar2(4001);",
        "userexist number(1);",
        "adminUser number(1) := 0;",
        "cursor objlist is select owner, object_name, object_type",
        "      , decode(object_type,",
        "                  'TABLE', ' cascade constraints', '')  as drop_constraints",
        "    from dba_objects",
        "    where object_type in ('TABLE', 'SEQUENCE', 'VIEW', 'FUNCTION', 'PROCEDURE', 'PACKAGE', 'MATERIALIZED VIEW', 'JAVA SOURCE')",
        "    and object_name not like 'BIN%'",  // Filter out objects moved to recycle bin.
        "    and object_name not like 'MDRS_%'",  // Filter out Oracle mapping Tables.
        "    and object_name not like 'MDRT_%'",  // Filter out Oracle mapping Tables.
        "    and object_name not like 'MDXT%'",   // Filter out Oracle mapping Indexes.
        "    and owner = upper('"+getDBInfo().getDBUser()+"') ORDER by OBJECT_TYPE;",
        "begin",
        "SELECT Case when upper('" + getDBInfo().getDBUser() + "') IN ('DBSNMP', 'OUTLN') THEN 1 WHEN  upper('" + getDBInfo().getDBUser() + "') LIKE 'SYS%' THEN 1 WHEN upper('" + getDBInfo().getDBUser() + "') LIKE '%SYS' THEN 1 ELSE 0 END INTO adminUser FROM dual;",
        "if adminUser = 0 THEN",
        "for row_objlist in objlist loop",
        "  begin",
        "  if row_objlist.object_type = 'JAVA SOURCE' THEN",
        "      execstr := 'drop '  || row_objlist.object_type  || ' '  || row_objlist.owner || '.\"' || row_objlist.object_name || '\"' || row_objlist.drop_constraints;",
        "  else",
        "      execstr := 'drop '  || row_objlist.object_type  || ' '  || row_objlist.owner || '.' || row_objlist.object_name || row_objlist.drop_constraints;",
        "  end if;",
        "  execute immediate execstr;",
        "  EXCEPTION",
        "      When others then" ,
        "          dbms_output.put_line('ERROR - inside for loop which drops objects - while trying to remove object ' || row_objlist.object_name || ' owned by the user " + getDBInfo().getDBUser()+ ": ' || sqlcode || ' : ' || sqlerrm);",
        "          return;",
        "  END;" ,
        "end loop;" ,
        "DELETE FROM mdsys.SDO_GEOM_METADATA_TABLE WHERE sdo_owner = '"+getDBInfo().getDBUser().toUpperCase()+"';",
        "select count(1) into userexist from dba_users where username = upper('"+getDBInfo().getDBUser()+"');",
        "if userexist = 1 then",
        "  execute immediate 'drop user " + getDBInfo().getDBUser()+" cascade';\nend if;" ,
        "else",
        "  dbms_output.put_line('ERROR while dropping db as you are using an inappropriate database user in your jdbc url!');",
        "end if;",
        "Exception",
        "   When others then",
        "       dbms_output.put_line('ERROR during drop database - during delete from SDO or drop user "+getDBInfo().getDBUser()+": ' || sqlcode || ' : ' || sqlerrm);",
        "end;",
        "/",
        "quit;"
    };
  }

  private String[] getCreateDatabaseCommands() {
    // Tablespace names come from the configured Oracle DDL settings, and getTableDataspace(null)
    // supplies the user's default tablespace.
    DataspaceConfig dataspaceConfig = new DataspaceConfig(DatabaseDependencies.getDatabaseConfiguration().getDatabaseXMLNode().getUpgradeXMLNode().getOraDbDdlXMLNode().getTablespaces());
    List<String> sqlCommands = new ArrayList<String>(50);
    // "whenever sqlerror exit failure" ends SQL*Plus at the first failing grant or quota
    // statement. Errors inside the PL/SQL block are caught and only printed. A missing user is
    // created and an existing one is altered, so the script works whether or not the drop removed
    // the user.
    sqlCommands.addAll(Arrays.asList(new String [] {
        "whenever sqlerror exit failure;",
        "set serverout on;",
        "declare",
        "userexist number(1);",
        "execstr varchar2(200);", "begin",
        "select count(1) into userexist from dba_users where username = upper('"+getDBInfo().getDBUser()+"');", "if userexist = 0 then",
        "execstr:='create user "+getDBInfo().getDBUser()+" identified by "+getDBInfo().getDBPassword()+ " default tablespace " + dataspaceConfig.getTableDataspace(null) + "';", "else",
        "execstr:='alter user "+getDBInfo().getDBUser()+" identified by "+getDBInfo().getDBPassword()+ " default tablespace " + dataspaceConfig.getTableDataspace(null) + "';", "end if;", "execute immediate execstr;",
        "Exception",
        "   When others then",
        "       dbms_output.put_line('ERROR while creating or altering user " + getDBInfo().getDBUser() + " : ' || sqlcode || ' : ' || sqlerrm);",
        "end;",
        "/",
        "grant create session, create procedure, create trigger to " + getDBInfo().getDBUser() + ";",
        "grant create table, create view, create sequence, create tablespace to " + getDBInfo().getDBUser() + ";",
        "grant select any dictionary, create database link to " + getDBInfo().getDBUser() + ";",
        "grant alter session to " + getDBInfo().getDBUser() + ";",
    }));
    // Adds one unlimited-quota statement per configured dataspace, so three configured dataspaces
    // add three lines.
    for (String configuredDataspace : dataspaceConfig.getAllConfiguredDataspaces()) {
      sqlCommands.add("alter user " + getDBInfo().getDBUser() + " quota unlimited on " + configuredDataspace +";");
    }
    // Inside the block every exception is caught and printed as a message without "ERROR", so a
    // failure here does not fail the reset.
    if (InitTab.isRunningTestsInHarness()) { // Add quotas on any additional test Suite GW_  tablespaces
      sqlCommands.addAll(Arrays.asList(new String [] {
        "declare",
        "execstr varchar2(200);", "begin",
        "for trow in (select tablespace_name tbspname from dba_tablespaces where tablespace_name like 'GW_%') loop",
        "execstr :=  'alter user " + getDBInfo().getDBUser() + " quota unlimited on ' || trow.tbspname ;",
        "execute immediate execstr;",
        "end loop;",
        "dbms_output.put_line('Added quota on any GW_ tablespaces besides the configured ones');",
        "Exception",
        "When others then",
        "       dbms_output.put_line('Ignore any failures while granting permissions on GW_ tablespaces');",
        "end;",
        "/",
        "set serverout off;",
      }));
    }
    // quit has to stay last so SQL*Plus exits after the final grant.
    sqlCommands.addAll(Arrays.asList(new String [] {
        "grant query rewrite to " + getDBInfo().getDBUser() + ";",
        "grant administer sql tuning set to " + getDBInfo().getDBUser() + ";",
        "quit;"
    }));
    return sqlCommands.toArray(new String [sqlCommands.size()]);
  }

  public void backupDatabase(String backupName) {
    String backupFilename = getBackupFilename(backupName);
    try {
      // On Windows the command is "cmd.exe /C EXP". Otherwise it is expDiamond when tests run in
      // the harness, or plain exp. OWNER limits the export to objects owned by the configured
      // user, and STATISTICS=NONE leaves optimizer statistics out.
      int retCode = runCommand((PlatformUtil.isWindows() ? "cmd.exe /C EXP " : (InitTab.isRunningTestsInHarness() ? "expDiamond " : "exp ")) + getDefaultLoginString() + " " +
          "FILE=" + backupFilename + " STATISTICS=NONE OWNER=" + getDBInfo().getDBUser());
      // A non-zero exit code from the tool becomes an unchecked failure.
      if (retCode != 0) {
        throw new RuntimeException("Command failed with code: " + retCode);
      }
    } catch (IOException e) {
      // The root cause of the IOException is rethrown unchecked.
      ExceptionUtil.throwUnchecked(ExceptionUtil.findExceptionCause(e));
    }
  }

  public void restoreDatabase(String backupName, String dbSpecificInfoForBackupRestore, boolean preEmeraldBackup) {
    String backupFilename = getBackupFilenameClient(backupName);
    // The backup file must exist on the local file system before the import starts.
    if (!new File(backupFilename).exists()) {
      throw new IllegalStateException("Couldn't find backup file to restore: " + backupFilename);
    }
    try {
      StringBuilder cmdBuilder = new StringBuilder(100);
      // On Windows the command is "cmd.exe /C IMP". Otherwise it is impEmerald in the harness, or
      // plain imp. LOG is added only off Windows.
      cmdBuilder.append(PlatformUtil.isWindows() ? "cmd.exe /C IMP " : (InitTab.isRunningTestsInHarness() ? "impEmerald " : "imp ")).append(getDefaultLoginString())
          .append(PlatformUtil.isWindows() ? "" : " LOG=/tmp/imp_" + getDBInfo().getDBUser() + ".log") // IMPORTANT- log file location is not a Windows path
          .append(" STATISTICS=NONE")
          .append(" FILE=");
      cmdBuilder.append(getBackupFilenameClient(backupName));
      // A source user remaps ownership. A dump exported by user A with A as the info imports into
      // the current user through FROMUSER=A TOUSER=current. With null, FULL=Y imports everything
      // in the file.
      if (dbSpecificInfoForBackupRestore != null) {
        cmdBuilder.append(" FROMUSER=").append(dbSpecificInfoForBackupRestore)
            .append(" TOUSER=").append(getDBInfo().getDBUser());
      } else {
        cmdBuilder.append(" FULL=Y");
      }
      int retCode = runCommand(cmdBuilder.toString());
      if (retCode != 0) {
        throw new RuntimeException("Command failed with code: " + retCode);
      }
    } catch (IOException e) {
      ExceptionUtil.throwUnchecked(ExceptionUtil.findExceptionCause(e));
    }
  }

  public String getDBSpecificInfoForBackupRestore() {
    // Returns the user that backupDatabase exported, so restoreDatabase can use it as FROMUSER.
    return getDBInfo().getDBUser();
  }

  /**
   * Builds user/password@server[:port]/name. For example, system, pw, dbhost, port 1521 and orcl
   * give system/pw@dbhost:1521/orcl, and a null port gives system/pw@dbhost/orcl.
   */
  private String getDefaultLoginString() {
    String loginString = getSystemUsername() + "/" + getSystemPassword();
    loginString += "@" + getDBInfo().getDBServer();
    String port = getDBInfo().getDBPort();
    if (port != null) {
      loginString += ":" + port;
    }
    loginString += "/" + getDBInfo().getDBName();
    return loginString;
  }

  /**
   * Falls back to the "system" account when no system user is configured.
   */
  private String getSystemUsername() {
    String username = getOracleDBInfo().getSystemUsername();
    return username == null ? "system" : username;
  }

  /**
   * Falls back to a fixed default when no system password is configured, so the login string
   * always has a password part.
   */
  private String getSystemPassword() {
    String password =  getOracleDBInfo().getSystemPassword();
    return password == null ? "gw" : password;
  }

  private OracleDBInfo getOracleDBInfo() {
    // The cast relies on the base class holding OracleDBInfo for this tool.
    return (OracleDBInfo) super.getDBInfo();
  }

  /** Hides the system password of the login string before a command is logged. */
  private String maskPassword(String cmd) {
    String password = getSystemPassword();
    // Replaces only the "/password@" form that getDefaultLoginString produces, so other
    // occurrences of the same text in the command stay as they are.
    return password.isEmpty() ? cmd : cmd.replace("/" + password + "@", "/****@");
  }

  private String buildSQLPlusCmd(String scriptName) {
    if (PlatformUtil.isWindows()) {
      // The script path is quoted on Windows. -L makes SQL*Plus try the login once and not prompt
      // again.
      return "sqlplus -L " + getDefaultLoginString() + " @\"" + scriptName + "\"";
    } else {
      // Outside Windows the tool is sqlplusEmerald in the harness, or plain sqlplus.
      return (InitTab.isRunningTestsInHarness() ? "sqlplusEmerald -L " : "sqlplus -L ") + getDefaultLoginString() + " @" + scriptName;
    }
  }

  private void executeSQLPlus(File scriptFile) {
    String cmd = null;
    String output = null;
    try {
      // The command is built inside the try, so the finally below deletes the script file whether
      // the command succeeds or throws.
      cmd = buildSQLPlusCmd(scriptFile.getAbsolutePath());
      LoggerCategory.TEST.info("Executing SQL command: " + maskPassword(cmd));
      output = CmdLineUtil.execCmdLine(cmd);
      LoggerCategory.TEST.info(output);
    } catch (IOException e) {
      throw new RuntimeException("Cannot execute command: " + maskPassword(cmd) + ":" + e.getMessage(), e);
    } finally {
      scriptFile.delete();
    }
    // Errors in the PL/SQL blocks are only printed through dbms_output, so finding "ERROR" in the
    // captured output is how a failed drop or create is detected.
    if (output.contains("ERROR")) {
      throw new RuntimeException("ERROR when executing command: " + maskPassword(cmd) + "\n" + output);
    }
  }

  /**
   * Returns the tool's exit code and leaves it to the caller to check. executeSQLPlus checks the
   * output text instead.
   */
  protected int runCommand(String cmd) throws IOException {
    LoggerCategory.TEST.info("Running command: " + maskPassword(cmd));
    StringBuffer output = new StringBuffer();
    int retCode = CmdLineUtil.execCmdLine(cmd, null, output);
    LoggerCategory.TEST.info(output.toString());
    return retCode;
  }
}
