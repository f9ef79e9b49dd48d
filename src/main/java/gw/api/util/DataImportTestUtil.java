/*
 * Loads a country's zone data into the zone tables in fixed steps. The data can come from a named
 * file under the geodata directory, from a string, or from per-country test files. The data is
 * first cleared and imported into staging, with that country's production tables also cleared. It
 * is then integrity-checked and loaded into the source tables. Any reported error aborts the load
 * with an IllegalArgumentException that lists every LoadError row. The zone cache is flushed only
 * after a load succeeds.
 */
package gw.api.util;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.database.Query;
import com.elnovio.pl.system.database.impl.QueryImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.logging.PLLoggerCategory;

import gw.api.webservice.exception.SOAPException;
import gw.api.webservice.tableImport.TableImportImpl;
import gw.api.webservice.tableImport.TableImportResult;
import gw.api.webservice.zone.ZoneImportHelper;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.staging.entity.LoadError;
import gw.pl.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class DataImportTestUtil {
  /**
   * Resolves the name against the geodata directory, reads the whole file and hands its text to
   * importZonesFromData.
   */
  public static void importZonesFromFileUnderGeodata(final String countryCode, final String fileUnderGeodata) throws IOException {
    importZonesFromData(countryCode, FileUtil.readFile(getFileUnderGeodata(fileUnderGeodata)));
  }

  private static File getFileUnderGeodata(final String fileUnderGeodata) {
    return PLConfigResourceKeys.GEODATA_DIR.getDir().getFile(fileUnderGeodata);
  }

  /**
   * Builds the failure text from the result's error count, with "s" added above one (2 gives "2
   * errors"), the load command ID and error message, then the error rows.
   */
  private static String generateMessage(final TableImportResult result) {
    final StringBuilder buffer = new StringBuilder();
    buffer.append("Cannot load data ");
    buffer.append(" with \")");
    buffer.append(result.getNumErrors()).append(" error");
    if (result.getNumErrors() > 1) {
      buffer.append("s");
    }
    buffer.append("(").append(result.getLoadCommandID()).append(":").append(result.getStrErrorMessage()).append("):");
    appendLoadErrors(buffer);
    return buffer.toString();
  }

  private static void appendLoadErrors(final StringBuilder buffer) {
    // Queries every LoadError entity, not just rows from the current load, so leftovers from
    // earlier failed loads also appear in the message.
    final Query<LoadError> query = new QueryImpl<LoadError>(LoadError.TYPE.get());
    for (final LoadError error : query.getProcessor()) {
      buffer.append("\n  ").append(error.getTableName()).append(":").append(error.getErrorMessage());
      buffer.append("\n    ").append(error.getQuery());
    }
  }

  /**
   * Empties the error table that appendLoadErrors reads, keeping errors from earlier imports out
   * of later failure messages.
   */
  public static void clearErrors() {
    new TableImportImpl().clearErrorTable();
  }

  public static void importZonesFromData(final String countryCode, final String zoneDataContent) throws SOAPException {
    // Staging must be filled before the integrity check runs, and the cache is flushed only if
    // checkResults did not throw.
    loadToStaging(countryCode, zoneDataContent);
    final TableImportResult result = new TableImportImpl().integrityCheckZoneStagingTableContentsAndLoadZoneSourceTables(false, false, false);
    checkResults(result);
    flushZoneCache();
  }

  public static void flushZoneCache() {
    PLDependencies.getZoneCache().flushCachesForTest();
  }

  /**
   * Clears this country's staging rows before importing so stale rows are not checked, then clears
   * its production tables so the following load replaces them.
   */
  private static void loadToStaging(final String countryCode, final String zoneDataContent) throws SOAPException {
    ZoneImportHelper.clearStagingTables(countryCode);
    ZoneImportHelper.importToStaging(countryCode, zoneDataContent, true);
    ZoneImportHelper.clearProductionTables(countryCode);
  }

  /**
   * Any non-zero error count fails, even if the load command reported some progress.
   */
  private static void checkResults(final TableImportResult result) {
    if (result.getNumErrors() != 0) {
      throw new IllegalArgumentException(generateMessage(result));
    }
  }

  /**
   * Each country with zones defined is imported in turn; countries without a test file are skipped
   * by the overload below.
   */
  public static void importZoneData() throws IOException {
    for (final Country country : PLDependencies.getZoneConfiguration().getAllCountriesThatHaveZonesDefined()) {
      importZoneData(country.getCode());
    }
  }

  public static void importZoneData(final String countryCode) throws IOException {
    // For country code "US" this looks for "Test-US-Locations.txt" under the geodata directory.
    final File file = getFileUnderGeodata("Test-" + countryCode + "-Locations.txt");
    // A missing file is not an error; the country is silently left without test zone data.
    if (file.exists()) {
      PLLoggerCategory.TEST.info("Loading zone data from " + file.getAbsolutePath());
      importZonesFromData(countryCode, FileUtil.getContent(file));
    }
  }
}
