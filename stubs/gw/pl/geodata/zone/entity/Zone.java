// Stand-in for the platform's Zone entity.
package gw.pl.geodata.zone.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;
import gw.pl.persistence.core.entity.KeyableBean;

public interface Zone extends KeyableBean {
  EntityTypeRef<Zone> TYPE = new EntityTypeRef<>(Zone.class);

  String getCode();

  ZoneType getZoneType();

  Country getCountry();
}
