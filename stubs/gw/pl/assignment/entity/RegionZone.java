// Stand-in for the platform's RegionZone entity.
package gw.pl.assignment.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;
import gw.pl.persistence.core.entity.KeyableBean;

public interface RegionZone extends KeyableBean {
  EntityTypeRef<RegionZone> TYPE = new EntityTypeRef<>(RegionZone.class);

  void setRegion(Region region);

  void setZoneType(ZoneType zoneType);

  void setCode(String code);

  void setCountry(Country country);
}
