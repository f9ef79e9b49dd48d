// Stand-in for the platform's HolidayZone entity.
package gw.pl.calendar.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;
import gw.pl.persistence.core.entity.KeyableBean;

public interface HolidayZone extends KeyableBean {
  EntityTypeRef<HolidayZone> TYPE = new EntityTypeRef<>(HolidayZone.class);
  PropRef CODE_PROP = TYPE.prop("Code", String.class);
  PropRef COUNTRY_PROP = TYPE.prop("Country", Country.class);
  PropRef ZONETYPE_PROP = TYPE.prop("ZoneType", ZoneType.class);

  String getCode();

  ZoneType getZoneType();

  Country getCountry();
}
