/*
 * Builds the names, directory paths and archive locations of database backups used by upgrade
 * tests. A backup name joins a database name (or, when none is given, the test class name) with
 * the configured database type. That name is reused for local and database-side directories and
 * for the ".7z" archive name. The archive lives at a release-specific relative path, which is
 * resolved either against the depot prefix or against a local folder found above the application
 * root. Release names are sorted as before or after "diamond" and "emerald" by first letter plus a
 * fixed list of exceptions.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.modules.path.EnvironmentDetector;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.server.Version;
import com.elnovio.pl.system.server.config.database.DbConfigType;
import com.elnovio.testharness.TestingFrameworkUtil;
import com.elnovio.testharness.db.DBResetTool;

import gw.pl.util.PlatformUtil;
import gw.testharness.InPlaceUpgradeTesting;
import gw.testharness.TestBase;
import gw.testharness.UsePXNotPLForUpgradeTesting;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class BackupRestoreForUpgradeTestUtil
{
  private static final String DEPOT_PREFIX = "//depot/eng/";

  public static final  String BACKUP_SUBDIR    = "dbbackups";
  public static final  String DBINFO_SUFFIX    = "_dbinfo.txt";
  public static final  String SEVEN_ZIP_FILEEXT = ".7z"  ;

  private BackupRestoreForUpgradeTestUtil() {
  }

  /**
   * Gives the same result as getBackupName.
   */
  public static String getBackupFileBasename(TestBase test, String databaseNameFromAnnotation)
  {
    return getBackupName(test, databaseNameFromAnnotation);
  }

  /**
   * An empty or null annotation value falls back to the test class name, so "Foo" with a given
   * database type becomes "Foo_<dbtype>".
   */
  public static String getBackupName(TestBase test, String databaseNameFromAnnotation) {
    if( StringUtils.isEmpty(databaseNameFromAnnotation)) {
      databaseNameFromAnnotation = test.getTestClassName();
    }
    return databaseNameFromAnnotation + "_" + getDBType();
  }

  public static DbConfigType getDBType() {
    return DatabaseDependencies.getDatabaseConfiguration().getDatabaseXMLNode().getDbtype();
  }

  /**
   * Same backup name as getDirAsSeenByDB, but placed under the root backup directory as the local
   * filesystem sees it.
   */
  public static String getDirAsSeenLocally(TestBase test, String databaseNameFromAnnotation)
  {
    return DBResetTool.getRootBackupDirAsSeenLocally() + File.separator + getBackupName(test, databaseNameFromAnnotation);
  }

  /**
   * Same backup name as getDirAsSeenLocally, but under the root as the database server sees it.
   */
  public static String getDirAsSeenByDB(TestBase test, String databaseNameFromAnnotation)
  {
    return DBResetTool.getRootBackupDirAsSeenByDB() + File.separator + getBackupName(test, databaseNameFromAnnotation);
  }

  /**
   * The 7-Zip command name depends on the platform.
   */
  public static String get7ZipExecutable() {
    if (PlatformUtil.isWindows()) {
      return "7z";
    }
    else {
      return "7za";
    }
  }

  /**
   * If neither the five-level nor the four-level path exists, the five-level path is still
   * returned. If canonicalizing fails, the uncanonicalized path is kept.
   */
  public static File getLocalLocation(TestBase test, String releaseName, int releaseVersion, String backupName) {
    File devRoot = new EnvironmentDetector().getApplicationRootFolder();
    // first try five levels above the application root
    File file = new File(devRoot + "/../../../../../" + getRelativeLocationFromDepotEng(test, releaseName, releaseVersion, backupName));
    if (!file.exists()) {// fall back to four levels
      File maybeFile = new File(devRoot + "/../../../../" + getRelativeLocationFromDepotEng(test, releaseName, releaseVersion, backupName));
      if (maybeFile.exists()) {
        file = maybeFile;
      }
    }
    try {
      file = file.getCanonicalFile();
    }
    catch (IOException e) {
      // ignore
    }
    return file;
  }

  /**
   * backupName is passed on as the annotation name, so an empty value also falls back to the test
   * class name.
   */
  public static String getCompressedFilename(TestBase test, String backupName) {
    return getBackupName(test, backupName) + SEVEN_ZIP_FILEEXT; 
  }

  public static String getPerforceLocation(TestBase test, String releaseName, int releaseVersion, String backupName) {
    return DEPOT_PREFIX + getRelativeLocationFromDepotEng(test, releaseName, releaseVersion, backupName);
  }

  private static String getRelativeLocationFromDepotEng(TestBase test, String releaseName, int releaseVersion, String backupName) {
    String appName = Version.getAppCode().toLowerCase();
    // A "px" app code is treated as "pl" unless the test carries UsePXNotPLForUpgradeTesting.
    if(appName.equals("px") && (TestingFrameworkUtil.getAnnotation(test, UsePXNotPLForUpgradeTesting.class) == null)){
      appName = "pl";
    }
    if(isPreDiamond(releaseName)) {
      // app name comes before release name
      return appName + "/" + releaseName + "/dbupgrade/" + releaseVersion + "/" + BACKUP_SUBDIR + "/" + getCompressedFilename(test, backupName);
    }
    else if(releaseName.equals("diamond") && appName.equals("pl")) {
      // diamond/pl backups live under pl2
      appName = "pl2";
    }
    // For example, release "diamond" with app "pl" and version 3 gives
    // "diamond/pl2/dbupgrade/3/dbbackups/<name>_<dbtype>.7z".
    return releaseName + "/" + appName + "/dbupgrade/" + releaseVersion + "/" + BACKUP_SUBDIR + "/" + getCompressedFilename(test, backupName);
  }

  /**
   * releaseName must be non-empty because its first character is read. Names starting before 'd'
   * count as pre-diamond, and so do the six listed names, which start at or after 'd'.
   */
  private static boolean isPreDiamond(String releaseName) {
    releaseName = releaseName.toLowerCase();
    return releaseName.charAt(0) < 'd'
           || releaseName.equals("nozomi")
           || releaseName.equals("hawaii")
           || releaseName.equals("oahu")
           || releaseName.equals("drake")
           || releaseName.equals("rainier")
           || releaseName.equals("maui");
  }

  /**
   * Adds every name starting with 'd' to the pre-diamond set, so "diamond" itself is pre-emerald
   * but not pre-diamond.
   */
  public static boolean isPreEmerald(String releaseName) {
    releaseName = releaseName.toLowerCase();
    return  isPreDiamond(releaseName) ||
        releaseName.charAt(0) < 'e';
  }

  public static boolean isInPlaceUpgradeTesting(TestBase test) {
    return TestingFrameworkUtil.getAnnotation(test, InPlaceUpgradeTesting.class) != null;
  }

}
