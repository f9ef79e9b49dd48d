/*
 * Prepares a database upgrade test by restoring an older release's backup when the server enters
 * the shutdown runlevel, then checks the upgrade result before a test method runs. restoreBackup
 * works in order: it finds or downloads the compressed backup, extracts it into the root backup
 * directory and confirms the extracted directory exists. It then restores the database and copies
 * archived documents and document contents into place. Backup names, release names and versions
 * come from the test's @Upgrade annotation, and the local and database-side paths are derived from
 * them. Checked failures are rethrown as RuntimeException.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.commons.util.CmdLineUtil;
import com.elnovio.pl.domain.archiving.ArchivingTestSupport;
import com.elnovio.pl.system.database.DBType;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.StandardDatabase;
import com.elnovio.pl.system.database.connection.ConnectionPool;
import com.elnovio.pl.system.database.upgrade.UpgradeTestingVerifier;
import com.elnovio.pl.system.security.impl.SuperUserIdentifierImpl;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.testharness.TestingFrameworkUtil;
import com.elnovio.testharness.db.DBResetTool;

import gw.api.system.server.Runlevel;
import gw.api.util.ArrayUtil;
import gw.entity.IEntityType;
import gw.pl.logging.LoggerCategory;
import gw.pl.util.FileUtil;
import gw.pl.util.PlatformUtil;
import gw.testharness.RunLevel;
import gw.testharness.TestBase;
import gw.testharness.Upgrade;
import gw.util.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.cotta.TFileFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;

public class UpgradeTagHandler
  extends UpgradeTagHandlerBase
{

  @Override
  protected void recreateDatabase() {
    // Recreates the database through the reset tool, then reinitialises the superuser identifier;
    // doRestore repeats this same pair for databases other than DB2.
    DBResetTool resetTool = DBResetTool.getDBResetTool(getLocalBackupDir(), getRemoteBackupDir(), false);

    resetTool.recreateDatabase();
    SuperUserIdentifierImpl.init();
  }

  @Override
  protected void restoreBackup() {
    // In-place upgrade testing skips every step below, so no backup is fetched, extracted or
    // restored.
    if (!BackupRestoreForUpgradeTestUtil.isInPlaceUpgradeTesting(_test)) {
      File compressedFile = findFile();
      decompressFile(compressedFile);
      verifyBackupDir();
      doRestore();

      // Documents are copied only after the database restore succeeds, since any earlier step
      // throws first.
      addArchivedDocuments();
      addDocumentContents();
    }
  }

  private void addArchivedDocuments() {
    File archiveSubdir = new File(getLocalBackupDir() + File.separator + "archive");

    //the archive subdir will not exist if the backup had no attached documents
    if (archiveSubdir.exists()) {
      // The copy target is the archiving support's documents override directory.
      FileUtil.copyDirectory(archiveSubdir, new File(ArchivingTestSupport.DOCUMENTS_DIR_OVERRIDE));
    }
  }

  private void addDocumentContents() {
    File restoreDocumentContentsDir = new File(getLocalBackupDir() + File.separator + CreateDatabaseForUpgradeTestingTagHandler.DOCUMENT_CONTENTS_DIRECTORY);

    // Old plugin document contents are cleaned only when the backup supplies replacements;
    // otherwise they are left as they are.
    if(restoreDocumentContentsDir.exists()) {
      CreateDatabaseForUpgradeTestingTagHandler.cleanDocumentContents();
      File pluginDocumentContentsDirectory = CreateDatabaseForUpgradeTestingTagHandler.getPluginDocumentContentsDirectory();
      FileUtil.copyDirectory(restoreDocumentContentsDir, pluginDocumentContentsDirectory);
    }
  }

  public void beforeMethod(TestBase test) throws Exception {
    // Verification runs at most once per handler instance, and only once the server is at
    // NODAEMONS or later. Calls made at an earlier runlevel leave the flag unset, so a later
    // method can still verify.
    if (!_upgradeVerified && ! InitTab.getInstance().getRunLevel().isEarlier(Runlevel.NODAEMONS)) {
      _upgradeVerified = true;
      getUpgradeTestingVerifier().verifyUpgrade(test, getEntitiesToExcludeWhenCheckingForValidPublicIDs(), shouldRunConsistencyCheckAfterUpgrade());
    }
  }

  /**
   * Stop the database at the end of each test below the NODAEMONS runlevel if it
   * was started but never finished starting.
   */
  public void afterMethod(TestBase test, Throwable possibleException) {
    super.afterMethod(test, possibleException);

    RunLevel runlevel = TestingFrameworkUtil.getAnnotation(test, RunLevel.class);
    // Only tests annotated with a runlevel earlier than NODAEMONS qualify; a test without
    // @RunLevel never stops the database here.
    if (runlevel != null && runlevel.value().isEarlier(Runlevel.NODAEMONS)) {
      // Stops a database that is still starting but has not finished; a failure to stop is wrapped
      // in a RuntimeException.
      if (DatabaseDependencies.getDatabase().isStarting() && !DatabaseDependencies.getDatabase().isStarted()) {
        try {
          DatabaseDependencies.getDatabase().stop();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  protected Set<IEntityType> getEntitiesToExcludeWhenCheckingForValidPublicIDs() {
    // Subclasses can override this to skip entity types in the public-ID check; the default empty
    // set excludes none.
    return new HashSet<>();
  }

  private UpgradeTestingVerifier getUpgradeTestingVerifier() {
    try {
      // Loads the verifier class by name and creates a new instance reflectively on each call. A
      // missing class or an unusable no-argument constructor becomes a RuntimeException.
      Class<?> clazz = Class.forName("com.elnovio.pl.system.database.upgrade.UpgradeTestUtil");
      return (UpgradeTestingVerifier) clazz.newInstance();
    } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
      throw new RuntimeException(e);
    }
  }

  private File findFile() {
    // Inside the test harness the backup is always downloaded, even when a local copy exists.
    // Outside it a local copy is preferred, and the download is only the fallback.
    if (InitTab.isRunningTestsInHarness()) {
      return grabFileFromPerforce();
    } else {
      File localLocation = getLocalLocation();
      LoggerCategory.TEST.info("Using backup if available: " + localLocation.getPath());

      if (localLocation.exists()) {
        return localLocation;
      } else {
        return grabFileFromPerforce();
      }
    }
  }

  private File getLocalLocation() {
    return BackupRestoreForUpgradeTestUtil.getLocalLocation(_test, getReleaseNameFromAnnotation(), getReleaseVersionFromAnnotation(), getBackupNameFromAnnotation());
  }

  private String getPerforceLocation() {
    return BackupRestoreForUpgradeTestUtil.getPerforceLocation(_test, getReleaseNameFromAnnotation(), getReleaseVersionFromAnnotation(), getBackupNameFromAnnotation());
  }

  private File getTemporaryFileForPerforceDownload() {
    // The download lands in the root backup directory under the backup's compressed filename,
    // which is the same directory extraction writes into.
    return new File(DBResetTool.getRootBackupDirAsSeenLocally(), BackupRestoreForUpgradeTestUtil.getCompressedFilename(_test, getBackupNameFromAnnotation()));
  }

  private File grabFileFromPerforce() {
    try {
      String perforceLocation = getPerforceLocation();

      HttpClient client = new HttpClient();
      // The URL is the system property's value, or the constant prefix when the property is unset,
      // followed by the depot location.
      String url = System.getProperty("gw.p4web.url", P4_WEB_HTTP_PREFIX) + perforceLocation;
      HttpMethod method = new GetMethod(url);

      LoggerCategory.TEST.info("Getting backup from perforce at: " + perforceLocation + "; URL: " + url);
      try {
        int responseCode = client.executeMethod(method);
        // Any status other than 200 fails, and the response body is included in the message.
        if (responseCode != 200) {
          throw new RuntimeException("Failed to get file from http://perforce.example. Response code: " + responseCode + "; response:\n" + method.getResponseBodyAsString());
        }

        InputStream response = method.getResponseBodyAsStream();

        File perforceLocalFile = getTemporaryFileForPerforceDownload();
        perforceLocalFile.delete();

        try (FileOutputStream outputStream = new FileOutputStream(perforceLocalFile)) {
          StreamUtil.copy(response, outputStream);
        }

        //detect a p4 "no such file" error saved in place of the backup
        String savedFileContents = TFileFactory.file(perforceLocalFile).load();
        Pattern pattern = Pattern.compile("(?s).*(//depot[^\n]* no such file\\(s\\)).*");
        Matcher matcher = pattern.matcher(savedFileContents);
        if (matcher.matches()) {
          throw new RuntimeException("Maybe there is no database backup setup for your configured database type (" + BackupRestoreForUpgradeTestUtil.getDBType() + ")?\n " + matcher.replaceAll("$1"));
        }

        return perforceLocalFile;
      } finally {
        // Releases the HTTP connection on every path, including the throws above.
        method.releaseConnection();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private void decompressFile(File compressedFile) {
    try {
      // Removes any previous extraction, whether a directory or a plain file, so stale files
      // cannot mix with the new backup.
      File backupDir = new File(getLocalBackupDir());
      if (backupDir.exists()) {
        if (backupDir.isDirectory()) {
          FileUtil.deleteDirectoryRecursively(backupDir);
        } else {
          backupDir.delete();
        }
      }

      String rootBackupDir = DBResetTool.getRootBackupDirAsSeenLocally();
      // Extracts into the root backup directory, not the local backup directory. The archive must
      // create the local backup directory itself, and verifyBackupDir then checks that it exists.
      String[] command = new String[]{
          BackupRestoreForUpgradeTestUtil.get7ZipExecutable(),
          "x",
          "-y", //assume yes for all questions
          compressedFile.getAbsolutePath(),
          "-o" + rootBackupDir // output dir
      };

      LoggerCategory.TEST.info("Decompressing: " + ArrayUtil.toString(command));
      String output = CmdLineUtil.execCmdLine(command);
      // Success is judged only from the tool's output text. A missing success marker fails, and
      // the message includes the compressed file's contents.
      if (!output.contains("Everything is Ok")) {
        throw new RuntimeException("Decompression failed:\n" + output + "\nFile contents:\n" + FileUtil.getContent(compressedFile));
      }

      // On non-Windows hosts the extracted tree's permissions are opened recursively; the chmod
      // output is only logged, never checked.
      if (!PlatformUtil.isWindows()) {
        command = new String[]{
          "chmod",
          "-R",
          "777",
          rootBackupDir
        };
        output = CmdLineUtil.execCmdLine(command);
        LoggerCategory.TEST.info("Changed permission:\n" + ArrayUtil.toString(command) + "\n" + output);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private void verifyBackupDir() {
    File backupDir = new File(getLocalBackupDir());
    if (!backupDir.exists() || !backupDir.isDirectory()) {
      throw new RuntimeException("Either uncompressed backup does not exist or is not a directory: " + backupDir);
    }
  }

  private void doRestore() {
    DBResetTool resetTool = DBResetTool.getDBResetTool(getLocalBackupDir(), getRemoteBackupDir(), false);

    StandardDatabase database = (StandardDatabase) DatabaseDependencies.getDatabase();
    ConnectionPool connectionPool = database.getConnectionPool();
    // Open pool connections are closed before the recreate and restore; a null pool means there is
    // nothing to close.
    if (connectionPool != null) {
      connectionPool.disconnectFromDatabase();
    }
    // DB2 skips the recreate, while other database types are recreated before restoring.
    if (!DBType.getCurrentType().isDB2()) {
      resetTool.recreateDatabase();
    }
    SuperUserIdentifierImpl.init();

    String backupFileBasename = BackupRestoreForUpgradeTestUtil.getBackupFileBasename(_test, getBackupNameFromAnnotation());

    String dbSpecificInfo = readDBSpecificInfo(backupFileBasename);
    LoggerCategory.TEST.info("Restoring db from backup. Name = " + backupFileBasename + " with info = " + dbSpecificInfo);
    try {
      // The pre-Emerald flag is computed from the annotation's release name and passed through to
      // the reset tool.
      resetTool.restoreDatabase(backupFileBasename, dbSpecificInfo, BackupRestoreForUpgradeTestUtil.isPreEmerald(getReleaseNameFromAnnotation()));
    } catch (RuntimeException e) {
      // Restore failures are rewrapped with a hint about the local and database directory system
      // properties, and the original is kept as the cause.
      throw new RuntimeException("Restore failed. Perhaps you need to use -Dgw.dirpath.local and -Dgw.dirpath.db" +
                                 "(http://wiki.example/index.php/Automating_Testing_of_Database_Upgrade_Triggers#Run_the_test)",
      e);
    }
  }

  private String readDBSpecificInfo(String backupFileBasename) {
    if (backupFileBasename.endsWith("_db2")) {
      //DB2 backups need no db-specific info
      return "";
    } else {
      // Other backups need a companion file, named as the basename plus DBINFO_SUFFIX, in the
      // local backup directory. Only its first line is used, and an empty file or empty first line
      // fails.
      String dbFile = backupFileBasename + BackupRestoreForUpgradeTestUtil.DBINFO_SUFFIX;
      try (BufferedReader reader = new BufferedReader(FileUtil.getFileReader(new File(getLocalBackupDir(), dbFile)))) {
        String dbSpecificInfo = reader.readLine();
        if (StringUtils.isEmpty(dbSpecificInfo)) {
          throw new RuntimeException("No db-specific info for backup/restore found in: " + dbFile);
        }
        return dbSpecificInfo;
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  protected final String getLocalBackupDir() {
    // Gives the extracted backup's path as this machine sees it; getRemoteBackupDir gives the path
    // for the same backup name as the database sees it.
    return BackupRestoreForUpgradeTestUtil.getDirAsSeenLocally(_test, getBackupNameFromAnnotation());
  }

  protected final String getRemoteBackupDir() {
    return BackupRestoreForUpgradeTestUtil.getDirAsSeenByDB(_test, getBackupNameFromAnnotation());
  }


  protected String getReleaseNameFromAnnotation() {
    // Subclasses may override these annotation getters, and every backup path and name above flows
    // through them.
    return getUpgradeAnnotation().releaseName();
  }

  protected int getReleaseVersionFromAnnotation() {
    return getUpgradeAnnotation().releaseVersion();
  }

  protected String getBackupNameFromAnnotation() {
    return getUpgradeAnnotation().backupName();
  }

  protected boolean shouldRunConsistencyCheckAfterUpgrade() {
    return getUpgradeAnnotation().runConsistencyCheckAfterUpgrade();
  }

  private Upgrade getUpgradeAnnotation() {
    // Reads @Upgrade from the current test. _test is set by the base class's replaceDependencies,
    // so these lookups depend on that call having run.
    return TestingFrameworkUtil.getAnnotation(_test, Upgrade.class);
  }

  @Override
  public Priority getPriority() {
    return Priority.NORMAL;
  }

  /**
   * Per-instance flag that beforeMethod sets once verification has run.
   */
  private boolean _upgradeVerified = false;

  /**
   * Default download prefix, used when the URL system property is not set.
   */
  private static final String P4_WEB_HTTP_PREFIX = "http://perforce.example/@rev1=head@";
}
