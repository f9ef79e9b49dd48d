/*
 * Exposes ZoneImportHelper.importZoneData to tests, passing the country, the data and both flags
 * through unchanged and returning its count.
 */
package gw.api.webservice.zone;

import gw.api.webservice.exception.SOAPException;
import gw.pl.geodata.zone.typekey.Country;

public class ZoneImportTestUtil {
  public static int importZoneData(final Country country, final String zoneData, final boolean isStaging, final boolean clearStaging) throws SOAPException {
    return ZoneImportHelper.importZoneData(country, zoneData, isStaging, clearStaging);
  }
}
