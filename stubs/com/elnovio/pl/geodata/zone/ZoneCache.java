// Stand-in for the platform's cache of zones read from the store.
package com.elnovio.pl.geodata.zone;

import com.elnovio.pl.system.bundle.BeanStore;

import gw.pl.geodata.zone.entity.Zone;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZoneCache {
  private final Map<String, List<String>> _codes = new ConcurrentHashMap<String, List<String>>();

  /** The codes of the country's zones of a type, read from the store once until the cache is flushed. */
  public List<String> getZoneCodes(Country country, ZoneType zoneType) {
    return _codes.computeIfAbsent(country.getCode() + "/" + zoneType.getCode(), k -> {
      List<String> codes = new ArrayList<String>();
      for (BeanStore.Row row : BeanStore.rows(Zone.TYPE.get())) {
        if (row.values.get("Country") == country && row.values.get("ZoneType") == zoneType) {
          codes.add((String) row.values.get("Code"));
        }
      }
      return codes;
    });
  }

  public void flushCachesForTest() {
    _codes.clear();
  }
}
