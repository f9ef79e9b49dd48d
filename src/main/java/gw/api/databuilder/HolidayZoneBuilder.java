/*
 * Builds HolidayZone entities. The constructor binds the builder to the HolidayZone entity type,
 * and each with-method records one property value through set and returns the same builder, so the
 * calls can be chained.
 */
package gw.api.databuilder;

import gw.pl.calendar.entity.HolidayZone;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

/**
 * Use the {@link gw.api.databuilder.HolidayZoneBuilder} to create a {@link gw.pl.calendar.entity.HolidayZone} object.
 */
public class HolidayZoneBuilder extends DataBuilder<HolidayZone, HolidayZoneBuilder> {
  public HolidayZoneBuilder() {
    super(HolidayZone.TYPE.get());
  }

  /**
   * Returning this is correct here because the builder's own type parameter is HolidayZoneBuilder.
   */
  public HolidayZoneBuilder withCode(String code) {
    set(HolidayZone.CODE_PROP.get(), code);
    return this;
  }

  public HolidayZoneBuilder withZoneType(ZoneType zoneType) {
    set(HolidayZone.ZONETYPE_PROP.get(), zoneType);
    return this;
  }

  public HolidayZoneBuilder withCountry(Country country) {
    set(HolidayZone.COUNTRY_PROP.get(), country);
    return this;
  }
}
