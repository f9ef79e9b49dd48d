/*
 * Runs nested test classes through JUnitCore to check the upgrade test annotations end to end on a
 * temporary H2 database. CreateUp1 builds a table, rows and an archived document, and its
 * annotation saves them as the up1 backup under gw.dirpath.local. pack then compresses that backup
 * with 7za into the release path the annotations search. Upgrade-annotated classes expect the
 * backup restored when the server enters SHUTDOWN and an upgrade on the way back up; other classes
 * check refusals and error messages. The nested classes reach the database through the static
 * _url, so setUp must run before them.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.internal.properties2.MetadataProperties;
import com.elnovio.commons.metadata.internal.properties2.MetadataPropertiesImpl;
import com.elnovio.pl.domain.archiving.ArchivingTestSupport;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.StandardDatabase;
import com.elnovio.pl.system.database.config.DatabaseConfigurationTestUtil;
import com.elnovio.pl.system.database.schema.UpgraderContext;
import com.elnovio.pl.system.database.upgrade.UpgradeApplicableTo;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.config.ConfigParser;

import com.sun.net.httpserver.HttpServer;

import gw.api.system.server.Runlevel;
import gw.pl.database.entity.MaxKey;
import gw.pl.persistence.core.Bean;
import gw.testharness.BeforeUpgradeVersionActionTest;
import gw.testharness.CreateDatabaseForUpgradeTesting;
import gw.testharness.OldUpgrade;
import gw.testharness.TestBase;
import gw.testharness.Upgrade;
import gw.testharness.UsePXNotPLForUpgradeTesting;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs upgrade test classes on an H2 database: one makes the backup, others restore it when the
 * server enters SHUTDOWN and upgrade it on the way up.
 */
public class UpgradeTestingTest extends TestCase {
  /**
   * Static so the static nested classes and the static sql and items helpers reach the current
   * test's database.
   */
  private static String _url;
  /**
   * Named after the per-test temp directory, so the name is unique; the backup is expected to
   * carry it under archive/ and the restore to put it back.
   */
  private static File _archived;
  private File _root;

  @Override
  protected void setUp() throws Exception {
    _root = Files.createTempDirectory("upgrade").toFile();
    _url = "jdbc:h2:" + _root.getAbsolutePath() + "/db;USER=sa";
    _archived = new File(ArchivingTestSupport.DOCUMENTS_DIR_OVERRIDE, _root.getName() + ".xml");
    DatabaseConfigurationTestUtil.setDatabaseXMLNode(ConfigParser.parseDatabase("<database dbtype=\"h2\" autoupgrade=\"true\">"
        + "<dbcp-connection-pool jdbc-url=\"" + _url + "\"/></database>", "test database"));
    DatabaseDependencies.setDatabase(null);
    System.setProperty("gw.dirpath.local", new File(_root, "backups").getPath());
    // archives are looked for five levels above the application root
    System.setProperty("gw.application.root", new File(_root, "a/b/c/d/app").getPath());
    InitTab.getInstance().setRunLevel(Runlevel.ELNOVIO_STARTUP);
  }

  @Override
  protected void tearDown() throws Exception {
    // SHUTDOWN comes first, before the database and its configuration are cleared.
    InitTab.getInstance().setRunLevel(Runlevel.SHUTDOWN);
    // UpgradeUp1 installs a proxied MetadataProperties that raises the minor version; the
    // properties are re-initialised here so later tests do not start from the proxy.
    MetadataPropertiesImpl.init();
    DatabaseDependencies.setDatabase(null);
    DatabaseDependencies.setDatabaseConfiguration(null);
    System.clearProperty("gw.dirpath.local");
    System.clearProperty("gw.application.root");
    System.clearProperty("gw.p4web.url");
    FileUtils.deleteDirectory(_root);
    _archived.delete();
  }

  public void testBackupIsRestoredAtShutdownAndUpgraded() throws Exception {
    // An empty expected string means the class must pass with no failures at all.
    assertFailures("", run(CreateUp1.class));
    File backupDir = new File(_root, "backups/up1_h2");
    assertTrue(new File(backupDir, "up1_h2.dat").isFile());
    // The info file holds the H2 path, which is the JDBC URL without its jdbc:h2: prefix and
    // ;USER=sa suffix: for a root R it reads R/db.
    assertEquals(_root.getAbsolutePath() + "/db", FileUtils.readFileToString(new File(backupDir, "up1_h2_dbinfo.txt"), StandardCharsets.UTF_8));
    assertTrue(new File(backupDir, "archive/" + _archived.getName()).isFile());
    // Archives the backup directory so the Upgrade class can find it by release name, version and
    // backup name.
    pack("up1", "up1_h2");
    // Deleting the rows and the archived file lets the later checks prove that the restore brought
    // both back.
    sql("DELETE FROM ITEM");
    _archived.delete();

    assertFailures("", run(UpgradeUp1.class));
    assertTrue(_archived.isFile());
    // The max key snapshot is expected to be null once the class has finished.
    assertNull(UpgradeTagHandlerBase.getMaxKeyTable());
    // A trip through SHUTDOWN without the raised minor version leaves nothing to upgrade, which is
    // reported as a failure.
    assertFailures("Upgrade test did not cause an upgrade", run(UpgradeNotNeeded.class));
  }

  public void testRefusedAnnotationsAndBadBackups() throws Exception {
    assertFailures("OldUpgrade and Upgrade annotations cannot coexist", run(BothAnnotations.class));

    new File(_root, "backups/other").mkdirs();
    // The archive holds a directory named other rather than wrongdir_h2, so unpacking does not
    // produce the directory the handler looks for.
    pack("wrongdir", "other");
    assertFailures("Either uncompressed backup does not exist or is not a directory", run(WrongDir.class));

    File noInfo = new File(_root, "backups/noinfo_h2");
    noInfo.mkdirs();
    // An empty info file, which the handler rejects by name.
    new File(noInfo, "noinfo_h2_dbinfo.txt").createNewFile();
    pack("noinfo", "noinfo_h2");
    assertFailures("No db-specific info for backup/restore found in: noinfo_h2_dbinfo.txt", run(NoInfo.class));

    // Port 0 lets the system choose a free port; the server answers every request with 200 and a
    // no-such-file line for the missing archive.
    HttpServer depot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    depot.createContext("/", exchange -> {
      byte[] body = ("//depot/eng/emerald/pl/dbupgrade/1/dbbackups/missing_h2.7z - no such file(s).\n").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    depot.start();
    try {
      // Points gw.p4web.url at the local server; no local archive was packed for the backup name
      // missing.
      System.setProperty("gw.p4web.url", "http://127.0.0.1:" + depot.getAddress().getPort() + "/");
      assertFailures("Maybe there is no database backup setup for your configured database type (h2)?",
          run(MissingArchive.class));
    } finally {
      // Stopped in finally so the port is freed even when the assertion fails.
      depot.stop(0);
    }
  }

  public void testBackupNamesAndDepotPaths() {
    // The anonymous subclass carries no upgrade annotation, so its paths use the default pl line.
    TestBase test = new EnterShutdown() { };
    // The database type is appended: b becomes b_h2.
    assertEquals("b_h2", BackupRestoreForUpgradeTestUtil.getBackupName(test, "b"));
    // The release picks the layout: diamond uses eng/diamond/pl2, emerald uses eng/emerald/pl, and
    // bedrock and maui use eng/pl/ followed by the release; the version and backup name complete
    // the path.
    assertEquals("//depot/eng/diamond/pl2/dbupgrade/2/dbbackups/b_h2.7z", BackupRestoreForUpgradeTestUtil.getPerforceLocation(test, "diamond", 2, "b"));
    assertEquals("//depot/eng/emerald/pl/dbupgrade/1/dbbackups/b_h2.7z", BackupRestoreForUpgradeTestUtil.getPerforceLocation(test, "emerald", 1, "b"));
    assertEquals("//depot/eng/pl/bedrock/dbupgrade/3/dbbackups/b_h2.7z", BackupRestoreForUpgradeTestUtil.getPerforceLocation(test, "bedrock", 3, "b"));
    assertEquals("//depot/eng/pl/maui/dbupgrade/3/dbbackups/b_h2.7z", BackupRestoreForUpgradeTestUtil.getPerforceLocation(test, "maui", 3, "b"));
    assertTrue(BackupRestoreForUpgradeTestUtil.isPreEmerald("Diamond"));
    assertFalse(BackupRestoreForUpgradeTestUtil.isPreEmerald("emerald"));
    System.setProperty("gw.app.code", "PX");
    try {
      // With app code PX, only a class marked UsePXNotPLForUpgradeTesting switches pl to px in the
      // path.
      assertEquals("//depot/eng/emerald/pl/dbupgrade/1/dbbackups/b_h2.7z", BackupRestoreForUpgradeTestUtil.getPerforceLocation(test, "emerald", 1, "b"));
      assertEquals("//depot/eng/emerald/px/dbupgrade/1/dbbackups/b_h2.7z", BackupRestoreForUpgradeTestUtil.getPerforceLocation(new UsesPX(), "emerald", 1, "b"));
    } finally {
      System.clearProperty("gw.app.code");
    }
  }

  public void testVersionActionTestSetsUpgradeKeyGeneratorAndContextDuringEachMethod() throws Exception {
    assertFailures("", run(VersionAction.class));
    // Both settings are expected to be undone once the class has finished, while VersionAction
    // checks that they hold during each method.
    assertFalse(((StandardDatabase) DatabaseDependencies.getDatabase()).isUpgradeKeyGenerator());
    assertNull(UpgraderContext.getActiveContext());
  }

  /** Runs the test class on a server started at ELNOVIO_STARTUP. */
  private static Result run(Class<?> testClass) throws Exception {
    // Reset before each class because the classes leave the server at other run levels, such as
    // NODAEMONS.
    InitTab.getInstance().setRunLevel(Runlevel.ELNOVIO_STARTUP);
    return JUnitCore.runClasses(testClass);
  }

  private static void assertFailures(String expected, Result result) {
    // Only the first failure's trace is checked; any later failures are ignored.
    String failures = result.getFailures().isEmpty() ? "" : result.getFailures().get(0).getTrace();
    assertTrue(failures, expected.isEmpty() ? failures.isEmpty() : failures.contains(expected));
  }

  /** Packs a directory of the backup directory as the archive of the emerald release 1 backup. */
  private void pack(String backupName, String dirName) throws Exception {
    // Five levels above the application root set in setUp is _root, so the archive sits at the
    // depot path with //depot/eng/ removed, e.g. emerald/pl/dbupgrade/1/dbbackups/up1_h2.7z.
    File archive = new File(_root, "emerald/pl/dbupgrade/1/dbbackups/" + backupName + "_h2.7z");
    archive.getParentFile().mkdirs();
    // Run inside the backups directory so the archive stores dirName as a relative top-level
    // directory; 7za must be on the PATH.
    Process p = new ProcessBuilder("7za", "a", archive.getPath(), dirName).directory(new File(_root, "backups"))
        .redirectErrorStream(true).start();
    // The output is drained so the process cannot block on a full pipe before waitFor.
    p.getInputStream().transferTo(OutputStream.nullOutputStream());
    assertEquals(0, p.waitFor());
  }

  private static void sql(String... statements) throws Exception {
    try (Connection c = DriverManager.getConnection(_url); Statement s = c.createStatement()) {
      for (String statement : statements) {
        s.execute(statement);
      }
    }
  }

  private static String items() throws Exception {
    StringBuilder items = new StringBuilder();
    try (Connection c = DriverManager.getConnection(_url); Statement s = c.createStatement();
         ResultSet rs = s.executeQuery("SELECT ID, NAME FROM ITEM ORDER BY ID")) {
      while (rs.next()) {
        // Rows come in ID order, each as id:name followed by a space, e.g. 1:a 2:b with a trailing
        // space.
        items.append(rs.getInt(1)).append(':').append(rs.getString(2)).append(' ');
      }
    }
    return items.toString();
  }

  @CreateDatabaseForUpgradeTesting(databaseName = "up1")
  public static class CreateUp1 extends TestBase {
    public void testAddRows() throws Exception {
      InitTab.getInstance().setRunLevel(Runlevel.NODAEMONS);
      sql("CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(20))", "INSERT INTO ITEM VALUES (1, 'a'), (2, 'b')");
      // Written to the archive override directory so the backup can capture it.
      FileUtils.writeStringToFile(_archived, "<archived/>", StandardCharsets.UTF_8);
    }
  }

  @Upgrade(releaseName = "emerald", releaseVersion = 1, backupName = "up1")
  public static class UpgradeUp1 extends TestBase {
    // whichever runs first restores and upgrades; the verifier runs before the second
    public void testRestoredAndUpgraded() throws Exception {
      upgradeOnce();
    }

    public void testSnapshotTakenBeforeUpgrade() throws Exception {
      upgradeOnce();
    }

    private void upgradeOnce() throws Exception {
      // A method that finds the server already at NODAEMONS returns at once, so only the first
      // method restores and upgrades.
      if (InitTab.getInstance().getRunLevel() == Runlevel.NODAEMONS) {
        return;
      }
      // Entering SHUTDOWN restores up1, so the rows the outer test deleted are back.
      InitTab.getInstance().setRunLevel(Runlevel.SHUTDOWN);
      assertEquals("1:a 2:b ", items());
      final MetadataProperties release = MetadataDependencies.getMetadataProperties();
      // Every call goes to the real properties except getApplicationMinorVersion, which returns
      // one more, so the version differs when the server goes back up.
      MetadataDependencies.setMetadataProperties((MetadataProperties) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {MetadataProperties.class}, (proxy, method, args) -> method.getName().equals("getApplicationMinorVersion")
              ? release.getApplicationMinorVersion() + 1 : method.invoke(release, args)));
      // A MaxKey row for CC_ITEM with value 7 is committed before going up, giving the max key
      // snapshot a known entry.
      EntityBundleImpl bundle = new EntityBundleImpl();
      Bean maxKey = bundle.newBeanInstance(MaxKey.TYPE.get());
      maxKey.setFieldValue("EntityTableName", "CC_ITEM");
      maxKey.setFieldValue("MaxKey", 7L);
      bundle.commit();
      try {
        InitTab.getInstance().setRunLevel(Runlevel.NODAEMONS);
      } finally {
        // Removed even when going up fails, so the row does not outlive the test.
        bundle.delete(maxKey);
        bundle.commit();
      }
      Map<String, Long> snapshot = UpgradeTagHandlerBase.getMaxKeyTable();
      // Snapshot keys are lower case: CC_ITEM is stored as cc_item.
      assertEquals(Long.valueOf(7), snapshot.get("cc_item"));
      // A rename moves the entry to the new name and keeps its value of 7.
      new UpgradeTagHandler().tableRenamed("CC_ITEM", "cc_article");
      assertEquals(Long.valueOf(7), snapshot.get("cc_article"));
    }
  }

  /**
   * The upgrade annotations act during this SHUTDOWN-then-NODAEMONS cycle; the subclasses differ
   * only in their annotations.
   */
  public abstract static class EnterShutdown extends TestBase {
    public void testEnterShutdown() throws Exception {
      InitTab.getInstance().setRunLevel(Runlevel.SHUTDOWN);
      InitTab.getInstance().setRunLevel(Runlevel.NODAEMONS);
    }
  }

  @Upgrade(releaseName = "emerald", releaseVersion = 1, backupName = "up1")
  public static class UpgradeNotNeeded extends EnterShutdown {
  }

  @Upgrade(releaseName = "emerald", releaseVersion = 1)
  @OldUpgrade
  public static class BothAnnotations extends EnterShutdown {
  }

  @Upgrade(releaseName = "emerald", releaseVersion = 1, backupName = "wrongdir")
  public static class WrongDir extends EnterShutdown {
  }

  @Upgrade(releaseName = "emerald", releaseVersion = 1, backupName = "noinfo")
  public static class NoInfo extends EnterShutdown {
  }

  /**
   * No archive is packed for missing, so this class depends on the HTTP server that
   * testRefusedAnnotationsAndBadBackups starts.
   */
  @Upgrade(releaseName = "emerald", releaseVersion = 1, backupName = "missing")
  public static class MissingArchive extends EnterShutdown {
  }

  @UsePXNotPLForUpgradeTesting
  public static class UsesPX extends EnterShutdown {
  }

  /**
   * During each method the upgrade key generator must be on, and the active upgrader context must
   * match these values.
   */
  @BeforeUpgradeVersionActionTest(applicableTo = UpgradeApplicableTo.PLATFORM, majorVersion = 3)
  public static class VersionAction extends TestBase {
    public void testOne() {
      assertSetForTrigger();
    }

    public void testTwo() {
      assertSetForTrigger();
    }

    private static void assertSetForTrigger() {
      assertTrue(((StandardDatabase) DatabaseDependencies.getDatabase()).isUpgradeKeyGenerator());
      assertEquals(UpgradeApplicableTo.PLATFORM, UpgraderContext.getActiveContext().getApplicableTo());
      assertEquals(3, UpgraderContext.getActiveContext().getMajorVersion());
    }
  }
}
