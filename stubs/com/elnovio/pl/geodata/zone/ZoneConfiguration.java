// Stand-in for the platform's zone configuration: the zone types of each country.
package com.elnovio.pl.geodata.zone;

import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZoneConfiguration {
  private final Map<Country, List<ZoneType>> _zoneTypes = new LinkedHashMap<Country, List<ZoneType>>();

  /** US zones: zip, state, city and county, the columns of a US zone data line in that order. */
  public ZoneConfiguration() {
    _zoneTypes.put(Country.getTypeKey("US"), Arrays.asList(ZoneType.getTypeKey("zip"), ZoneType.getTypeKey("state"),
        ZoneType.getTypeKey("city"), ZoneType.getTypeKey("county")));
  }

  /** The country's zone types, in the column order of its zone data lines. */
  public List<ZoneType> getZoneTypes(Country country) {
    List<ZoneType> types = _zoneTypes.get(country);
    return types == null ? new ArrayList<ZoneType>() : types;
  }

  public Collection<Country> getAllCountriesThatHaveZonesDefined() {
    return new ArrayList<Country>(_zoneTypes.keySet());
  }
}
