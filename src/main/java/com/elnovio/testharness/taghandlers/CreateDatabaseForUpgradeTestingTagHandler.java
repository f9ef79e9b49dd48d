package com.elnovio.testharness.taghandlers;

import com.elnovio.pl.domain.archiving.ArchivingTestSupport;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.InitTabCallback;
import com.elnovio.testharness.TestingFrameworkUtil;
import com.elnovio.testharness.db.DBResetTool;

import gw.api.system.server.Runlevel;
import gw.pl.logging.LoggerCategory;
import gw.pl.util.FileUtil;
import gw.pl.util.ServletProperties;
import gw.testharness.CreateDatabaseForUpgradeTesting;
import gw.testharness.TestBase;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Makes the backup that later upgrade tests restore: when the server goes down to SHUTDOWN and
 * after the test class, the database is backed up through {@link DBResetTool} into the directory
 * {@link BackupRestoreForUpgradeTestUtil#getDirAsSeenLocally}, next to a
 * {@code <backup>_dbinfo.txt} holding the database-specific restore info and, when there are any,
 * the plugin's document contents under {@link #DOCUMENT_CONTENTS_DIRECTORY} and the archived
 * documents under {@code archive}.
 */
public class CreateDatabaseForUpgradeTestingTagHandler implements EnvironmentTagHandler, InitTabCallback {

  public static final String DOCUMENT_CONTENTS_DIRECTORY = "documentcontents";

  private TestBase _test;

  public void replaceDependencies(TestBase test) {
    _test = test;
    InitTab.addCallback(this);
  }

  public void restoreDependencies(TestBase test) {
    InitTab.removeCallback(this);
    createBackup(test);
    _test = null;
  }

  public Priority getPriority() {
    return Priority.NORMAL;
  }

  public void beforeEnterRunlevel(Runlevel runlevel) {
    // taken while the database still runs, before the shutdown stops it
    if (Runlevel.SHUTDOWN.equals(runlevel)) {
      createBackup(_test);
    }
  }

  public void afterEnterRunlevel(Runlevel runlevel) {
  }

  public void beforeLeaveRunlevel(Runlevel runlevel) {
  }

  public void afterLeaveRunlevel(Runlevel runlevel) {
  }

  /** Runs after the upgrade handler's callbacks, so a restored backup is in place first. */
  public int compareTo(InitTabCallback o) {
    return o instanceof UpgradeTagHandlerBase ? 1 : 0;
  }

  private static void createBackup(TestBase test) {
    String databaseName = TestingFrameworkUtil.getAnnotation(test, CreateDatabaseForUpgradeTesting.class).databaseName();
    File backupDir = new File(BackupRestoreForUpgradeTestUtil.getDirAsSeenLocally(test, databaseName));
    String backupName = BackupRestoreForUpgradeTestUtil.getBackupFileBasename(test, databaseName);
    LoggerCategory.TEST.info("Creating database backup for upgrade testing: " + backupDir);
    try {
      if (backupDir.exists()) {
        FileUtil.deleteDirectoryRecursively(backupDir);
      }
      if (!backupDir.mkdirs()) {
        throw new IOException("Cannot create backup directory " + backupDir);
      }
      DBResetTool resetTool = DBResetTool.getDBResetTool(backupDir.getPath(),
          BackupRestoreForUpgradeTestUtil.getDirAsSeenByDB(test, databaseName), false);
      resetTool.backupDatabase(backupName);
      try (Writer writer = FileUtil.getFileWriter(new File(backupDir, backupName + BackupRestoreForUpgradeTestUtil.DBINFO_SUFFIX))) {
        writer.write(resetTool.getDBSpecificInfoForBackupRestore());
      }
    } catch (IOException e) {
      throw new RuntimeException("Cannot create database backup for upgrade testing in " + backupDir, e);
    }
    File documentContents = getPluginDocumentContentsDirectory();
    if (documentContents.exists()) {
      FileUtil.copyDirectory(documentContents, new File(backupDir, DOCUMENT_CONTENTS_DIRECTORY));
    }
    File archivedDocuments = new File(ArchivingTestSupport.DOCUMENTS_DIR_OVERRIDE);
    if (archivedDocuments.exists()) {
      FileUtil.copyDirectory(archivedDocuments, new File(backupDir, "archive"));
    }
  }

  /** Deletes the document contents the plugin holds. */
  public static void cleanDocumentContents() {
    try {
      FileUtil.deleteDirectoryRecursively(getPluginDocumentContentsDirectory());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /** Where the document content plugin keeps document contents: documents under the webapp temp dir. */
  public static File getPluginDocumentContentsDirectory() {
    return new File(ServletProperties.getWebappContextTempDir(), "documents");
  }
}
