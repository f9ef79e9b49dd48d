// Stand-in for the platform's zone data import: zone data lines to zone rows.
package gw.api.webservice.zone;

import com.elnovio.pl.system.bundle.BeanStore;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.staging.StagingTables;

import gw.api.webservice.exception.SOAPException;
import gw.pl.geodata.zone.entity.Zone;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A zone data line holds one zone code a column, the columns being the country's zone types in
 * the zone configuration's order; every distinct (type, code) becomes one zone.
 */
public class ZoneImportHelper {
  public static void clearStagingTables(String countryCode) throws SOAPException {
    final Country country = country(countryCode);
    StagingTables.delete(row -> Zone.TYPE.get().isAssignableFrom(row.type) && row.values.get("Country") == country);
  }

  public static int importToStaging(String countryCode, String zoneData, boolean clearStaging) throws SOAPException {
    return importZoneData(country(countryCode), zoneData, true, clearStaging);
  }

  public static void clearProductionTables(String countryCode) throws SOAPException {
    Country country = country(countryCode);
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (BeanStore.Row row : BeanStore.rows(Zone.TYPE.get())) {
      if (row.values.get("Country") == country) {
        bundle.delete(bundle.loadBean(row.key));
      }
    }
    bundle.commit();
  }

  /**
   * Into the staging tables, where a line with missing or extra columns gives rows that fail the
   * zone integrity check, or straight into the store, where such a line is refused.
   *
   * @return the number of zones written
   */
  public static int importZoneData(Country country, String zoneData, boolean isStaging, boolean clearStaging) throws SOAPException {
    if (isStaging && clearStaging) {
      clearStagingTables(country.getCode());
    }
    List<ZoneType> columns = PLDependencies.getZoneConfiguration().getZoneTypes(country);
    Map<String, Map<String, Object>> zones = new LinkedHashMap<String, Map<String, Object>>();
    String[] lines = zoneData.split("\r?\n");
    for (int n = 0; n < lines.length; n++) {
      if (lines[n].trim().isEmpty()) {
        continue;
      }
      String[] cells = lines[n].split(",", -1);
      for (int i = 0; i < Math.max(cells.length, columns.size()); i++) {
        ZoneType type = i < columns.size() ? columns.get(i) : null;
        String code = i < cells.length ? cells[i].trim() : "";
        if (!isStaging && (type == null || code.isEmpty())) {
          throw new SOAPException("Line " + (n + 1) + " does not match the zone columns " + columns + ": " + lines[n]);
        }
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("Country", country);
        values.put("ZoneType", type);
        values.put("Code", code);
        zones.put(type + "/" + code + (type == null || code.isEmpty() ? "/" + n : ""), values);
      }
    }
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (Map<String, Object> values : zones.values()) {
      if (isStaging) {
        StagingTables.insert(new StagingTables.Row(Zone.TYPE.get(), null, values));
      } else {
        Zone zone = Zone.TYPE.newInstance(bundle);
        for (Map.Entry<String, Object> e : values.entrySet()) {
          zone.setFieldValue(e.getKey(), e.getValue());
        }
      }
    }
    bundle.commit();
    return zones.size();
  }

  private static Country country(String code) throws SOAPException {
    Country country = Country.getTypeKey(code);
    if (country == null) {
      throw new SOAPException("Unknown country " + code);
    }
    return country;
  }
}
