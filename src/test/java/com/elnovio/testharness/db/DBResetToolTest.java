/*
 * Exercises DBResetTool against a temporary H2 file database that holds CUSTOMER and ORDERS rows.
 * Most tests launch the tool's main in a child JVM through run. run passes the config path and a
 * backups directory as system properties and keeps the merged output in _output for message
 * checks. Other tests build tools in this JVM after useConfig installs a parsed config, and
 * override runCommand or runCommandFile to capture the SQL Server, Oracle and DB2 commands without
 * a real server. setUp and tearDown both clear the shared database registry and properties.
 */
package com.elnovio.testharness.db;

import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.config.DatabaseConfigurationTestUtil;
import com.elnovio.pl.system.server.config.ConfigParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Runs DBResetTool's main as a user does, in its own JVM, on an H2 file database of two tables.
 */
public class DBResetToolTest extends TestCase {
  /**
   * Temporary directory holding the H2 files, the written configs and the backups directory; it is
   * deleted whole in tearDown.
   */
  private File _dir;
  /**
   * H2 URL on _dir with the user embedded, so DriverManager.getConnection needs no separate
   * credentials; the same string goes into every h2 config.
   */
  private String _url;
  private File _config;
  /**
   * Merged stdout and stderr of the latest run call, also used as the failure message of the text
   * assertions.
   */
  private String _output;

  @Override
  protected void setUp() throws Exception {
    // Cleared here as well as in tearDown, because a test that ran earlier in this JVM may not
    // have gone through this class's tearDown.
    tearDownDependencies();
    _dir = Files.createTempDirectory("dbreset").toFile();
    _url = "jdbc:h2:" + _dir.getAbsolutePath() + "/db;USER=sa";
    // autoupgrade is on and the pool is dbcp because the tool refuses anything else, as
    // testRefusesConfigWithoutAutoUpgradeOrDbcpPool shows.
    _config = writeConfig("cfg.xml", "h2", _url, true, "dbcp-connection-pool");
    // CUSTOMER is created and filled before ORDERS because ORDERS.CUSTOMER_ID references it; the
    // other order would break the foreign key.
    sql("CREATE TABLE CUSTOMER(ID INT PRIMARY KEY, NAME VARCHAR(40))",
        "CREATE TABLE ORDERS(ID INT PRIMARY KEY, CUSTOMER_ID INT REFERENCES CUSTOMER(ID), AMOUNT INT)",
        "INSERT INTO CUSTOMER VALUES (1, 'Ann'), (2, 'Bob')",
        "INSERT INTO ORDERS VALUES (10, 1, 100), (11, 2, 250)");
  }

  @Override
  protected void tearDown() throws Exception {
    tearDownDependencies();
    FileUtils.deleteDirectory(_dir);
  }

  /** Other tests in this JVM may have left their database in the registry. */
  private static void tearDownDependencies() throws Exception {
    DatabaseDependencies.getDatabase().stop();
    DatabaseDependencies.setDatabase(null);
    DatabaseDependencies.setDatabaseConfiguration(null);
    System.clearProperty("gw.database.config");
    System.clearProperty("server.running.tests");
  }

  public void testBackupThenRestorePutsTheRowsBack() throws Exception {
    List<String> before = rows();
    // The backup lands in gw.dirpath.local, which run points at _dir/backups.
    assertEquals(0, run("-backupdb", "b1"));
    assertTrue(_output, _output.contains("DatabaseReset:OK"));
    assertTrue(new File(_dir, "backups/b1.dat").isFile());
    changeRows();
    assertEquals(0, run("-restoredb", "b1"));
    assertEquals(before, rows());
    // A failing tool exits with status 255 where exit codes are unsigned, or -1 where they are
    // signed; the byte cast maps both to -1, since (byte) 255 == -1.
    assertEquals(-1, (byte) run("-restoredb", "nosuch"));
    assertTrue(_output, _output.contains("Couldn't find backup file to restore"));
  }

  public void testRecreateLeavesTheDatabaseEmpty() throws Exception {
    assertEquals(0, run("-recreatedb_no_upgrade"));
    // "[]" means the recreate left no tables at all in the PUBLIC schema.
    assertEquals("[]", tables().toString());
  }

  public void testCleanTestDbPutsBackTheRowsSavedToShadowTables() throws Exception {
    List<String> before = rows();
    // These properties let the in-process getDBResetTool read the same config that the child JVM
    // gets on its command line.
    System.setProperty("gw.database.config", _config.getPath());
    System.setProperty("server.running.tests", "true");
    DBResetTool.getDBResetTool(false).saveDatabaseToShadowTables();
    // Stopped before the child JVM opens the same H2 file, since an embedded H2 file database is
    // held open by one process at a time.
    DatabaseDependencies.getDatabase().stop();
    changeRows();
    assertEquals(0, run("-cleantestdb"));
    assertEquals(before, rows());
    // Unlike -cleantestdb, -cleandb is expected to fail here with the not-setup message.
    assertEquals(-1, (byte) run("-cleandb"));
    assertTrue(_output, _output.contains("Cannot reset database because test tables are not setup"));
  }

  public void testUnsupportedActionsAndBadOptions() throws Exception {
    assertEquals(-1, (byte) run("-attachdb", "x"));
    assertTrue(_output, _output.contains("Attaching a database not supported"));
    assertEquals(-1, (byte) run("-detachdb", "true"));
    assertTrue(_output, _output.contains("Detaching a database not supported"));
    assertEquals(-1, (byte) run("-bogus"));
    assertTrue(_output, _output.contains("Parsing failed"));
    // With -help the usage text is printed and the action does not run: both tables still exist
    // afterwards.
    assertEquals(0, run("-help", "-recreatedb_no_upgrade"));
    assertTrue(_output, _output.contains("usage: Database Reset Tool"));
    assertEquals(2, tables().size());
  }

  public void testRefusesConfigWithoutAutoUpgradeOrDbcpPool() throws Exception {
    // useConfig installs the config only in this JVM, which is where getDBResetTool reads it.
    useConfig(writeConfig("noauto.xml", "h2", _url, false, "dbcp-connection-pool"));
    try {
      DBResetTool.getDBResetTool(false);
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("Server must be in auto-upgrade mode", e.getMessage());
    }
    useConfig(writeConfig("jndi.xml", "h2", _url, true, "jndi-connection-pool"));
    try {
      DBResetTool.getDBResetTool(false);
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("Reset tool can only be used if the connection pool is dbcp", e.getMessage());
    }
  }

  public void testSqlServerAndOracleToolsBuildTheirCommands() throws Exception {
    useConfig(writeConfig("ms.xml", "sqlserver", "jdbc:jtds:sqlserver://localhost:1/gw;user=u;password=p", true, "dbcp-connection-pool"));
    DBResetTool microsoft = DBResetTool.getDBResetTool("/bk", "D:/srv", false);
    // The server-side name joins the server directory and the name with backslashes and adds .dat:
    // D:/srv and x give D:\srv\x.dat.
    assertEquals("D:\\srv\\x.dat", microsoft.getBackupFilenameServer("x"));
    // The backup info is the database name taken from the URL path, gw.
    assertEquals("gw", microsoft.getDBSpecificInfoForBackupRestore());

    useConfig(writeConfig("ora.xml", "oracle", "jdbc:oracle:thin:scott/tiger@localhost:1521/orcl", true, "dbcp-connection-pool"));
    final List<String> commands = new ArrayList<>();
    // Overriding runCommand records each command line and reports success, so nothing external
    // runs.
    DBResetTool oracle = new OracleResetTool(_dir.getPath(), _dir.getPath()) {
      @Override
      protected int runCommand(String cmd) {
        commands.add(cmd);
        return 0;
      }
    };
    oracle.backupDatabase("b");
    // The overridden exp writes nothing, so the b.dat that restore reads is created here.
    new File(_dir, "b.dat").createNewFile();
    oracle.restoreDatabase("b", "olduser", false);
    String file = _dir.getPath() + File.separator + "b.dat";
    // Both commands log in as system/gw at the URL's host, port and service; the owner scott comes
    // from the URL user, and restore maps FROMUSER olduser onto it.
    assertEquals("[exp system/gw@localhost:1521/orcl FILE=" + file + " STATISTICS=NONE OWNER=scott, "
        + "imp system/gw@localhost:1521/orcl LOG=/tmp/imp_scott.log STATISTICS=NONE FILE=" + file
        + " FROMUSER=olduser TOUSER=scott]", commands.toString());
    try {
      oracle.recreateDatabase(); // no SQL*Plus here: the failure names the command, its password masked
      fail();
    } catch (RuntimeException e) {
      // Checks both that the masked form appears and that the real password segment /gw@ does not.
      assertTrue(e.getMessage(), e.getMessage().contains(" system/****@localhost:1521/orcl ") && !e.getMessage().contains("/gw@"));
    }
  }

  public void testDb2ToolRunsCommandFiles() throws Exception {
    useConfig(writeConfig("db2.xml", "db2", "jdbc:db2://localhost:50000/gwdb:user=u;password=p;", true, "dbcp-connection-pool"));
    final List<String> scripts = new ArrayList<>();
    // _dir is where the test expects the local backup directory; /srv is the path written into the
    // BACKUP command.
    DBResetTool db2 = new DB2ResetTool(_dir.getPath(), "/srv", true) {
      @Override
      protected String runCommandFile(File commandFile) {
        String script;
        try {
          // Each command file is flattened to one line for comparison: trimmed, with line
          // separators turned into spaces.
          script = FileUtils.readFileToString(commandFile, StandardCharsets.UTF_8).trim().replace(System.lineSeparator(), " ");
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        scripts.add(script);
        // the drop fails for a missing database, which the recreate accepts; the restore's failure is not
        return script.contains("CREATE") || script.contains("BACKUP") ? "" : "SQL1013N  The database name could not be found.";
      }
    };
    // Recreate runs two command files, drop and then create-and-configure; the drop's not-found
    // answer does not stop it.
    db2.recreateDatabase();
    db2.backupDatabase("b1");
    assertEquals("[FORCE APPLICATION ALL; DROP DATABASE gwdb;, "
        + "CREATE DATABASE gwdb AUTOMATIC STORAGE YES USING CODESET UTF-8 TERRITORY US PAGESIZE 32 K; "
        + "UPDATE DB CFG FOR gwdb USING LOGFILSIZ 65536 LOGPRIMARY 50 LOGSECOND 100;, "
        + "FORCE APPLICATION ALL; DEACTIVATE DATABASE gwdb; BACKUP DATABASE gwdb TO /srv/b1_db2 WITHOUT PROMPTING;]",
        scripts.toString());
    assertTrue(new File(_dir, "b1_db2").isDirectory());
    try {
      // The RESTORE script gets the not-found answer, which restore turns into an exception.
      db2.restoreDatabase("b1_db2", "", false);
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("ERROR when executing DB2 commands"));
    }
  }

  private int run(String... args) throws Exception {
    List<String> cmd = new ArrayList<>();
    // Starts the tool as a separate java process from the current JRE with the same classpath, so
    // its main and exit status are tested as a user would run them.
    cmd.add(System.getProperty("java.home") + "/bin/java");
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    cmd.add("-Dgw.database.config=" + _config.getPath());
    cmd.add("-Dgw.dirpath.local=" + new File(_dir, "backups").getPath());
    cmd.add(DBResetTool.class.getName());
    for (String arg : args) {
      cmd.add(arg);
    }
    // stderr is merged into stdout so error messages reach _output; the output is read fully
    // before waitFor so a full pipe cannot stall the child.
    Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    _output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
    return process.waitFor();
  }

  private File writeConfig(String name, String dbtype, String url, boolean autoupgrade, String pool) throws Exception {
    File file = new File(_dir, name);
    // For example, h2, true and dbcp-connection-pool give a database element with dbtype h2 and
    // autoupgrade true, wrapping one dbcp-connection-pool element that carries the URL.
    FileUtils.writeStringToFile(file, "<database name=\"TestDatabase\" dbtype=\"" + dbtype + "\" autoupgrade=\"" + autoupgrade
        + "\">\n  <" + pool + " jdbc-url=\"" + url + "\"/>\n</database>\n", StandardCharsets.UTF_8);
    return file;
  }

  private static void useConfig(File config) throws Exception {
    // The parsed node replaces the database configuration in this JVM only; child JVMs started by
    // run read the file path instead.
    DatabaseConfigurationTestUtil.setDatabaseXMLNode(ConfigParser.parseDatabase(FileUtils.readFileToString(config, StandardCharsets.UTF_8), config.getName()));
  }

  private void changeRows() throws Exception {
    // Turns [C1:Ann, C2:Bob, O10:1/100, O11:2/250] into [C1:Changed, C2:Bob, C3:New, O10:1/100],
    // so a restore must undo an update, a delete and an insert.
    sql("UPDATE CUSTOMER SET NAME = 'Changed' WHERE ID = 1", "DELETE FROM ORDERS WHERE ID = 11", "INSERT INTO CUSTOMER VALUES (3, 'New')");
  }

  private List<String> rows() throws Exception {
    // Both tables in one list tagged C or O and sorted by tag then ID; order rows render as
    // customer/amount, so (10, 1, 100) becomes O10:1/100.
    return query("SELECT 'C', ID, NAME FROM CUSTOMER UNION ALL SELECT 'O', ID, CUSTOMER_ID || '/' || AMOUNT FROM ORDERS ORDER BY 1, 2");
  }

  private List<String> tables() throws Exception {
    return query("SELECT TABLE_SCHEMA, TABLE_NAME, '' FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' ORDER BY 2");
  }

  private List<String> query(String query) throws Exception {
    List<String> rows = new ArrayList<>();
    try (Connection c = DriverManager.getConnection(_url); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
      while (rs.next()) {
        // Each row becomes column 1, column 2, a colon, then column 3: ('C', 1, 'Ann') gives
        // C1:Ann.
        rows.add(rs.getString(1) + rs.getString(2) + ":" + rs.getString(3));
      }
    }
    return rows;
  }

  private void sql(String... statements) throws Exception {
    // Statements run in order on one connection; a failing statement throws and the rest are
    // skipped.
    try (Connection c = DriverManager.getConnection(_url); Statement s = c.createStatement()) {
      for (String statement : statements) {
        s.execute(statement);
      }
    }
  }
}
