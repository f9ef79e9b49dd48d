/*
 * Builds Holiday beans whose name comes by default from a generator shared by all HolidayBuilder
 * instances. Zones and tags can be added as child builders in the holiday's array properties.
 */
package gw.api.databuilder;

import com.elnovio.pl.system.util.DateTimeUtil;

import gw.pl.calendar.entity.Holiday;
import gw.pl.calendar.typekey.HolidayTagCode;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

import java.util.Date;

public class HolidayBuilder extends DataBuilder<Holiday,HolidayBuilder> {
  private static final SequentialStringGenerator NAME_GENERATOR = new SequentialStringGenerator("Holiday");

  /**
   * Registering the tags property here at order 0 means withTags later appends to this populator
   * instead of creating its own.
   */
  public HolidayBuilder() {
    super(Holiday.TYPE.get());
    set(Holiday.HOLIDAYTAGS_PROP.get(), null);
    set(Holiday.NAME_PROP.get(), NAME_GENERATOR);
  }

  public HolidayBuilder withName(String name) {
    set(Holiday.NAME_PROP.get(), name);
    return this;
  }

  /**
   * Arguments are taken in the order month, day, year.
   */
  public HolidayBuilder withDate(int month, int dayOfMonth, int year) {
    return withDate(DateTimeUtil.newDate(month, dayOfMonth, year));
  }

  public HolidayBuilder withDate(Date date) {
    set(Holiday.OCCURRENCEDATE_PROP.get(), date);
    return this;
  }

  public HolidayBuilder withZones(String... zoneCodes) {
    for (String zoneCode : zoneCodes) {
      withZone(zoneCode);
    }
    return this;
  }

  public HolidayBuilder withZone(String zoneCode) {
    // Defaults to a zone of type state in the country US.
    return withZone(zoneCode, ZoneType.getTypeKey("state"), Country.getTypeKey("US"));
  }

  public HolidayBuilder withZone(String zoneCode, ZoneType zoneType, Country country) {
    HolidayZoneBuilder holidayZoneBuilder = new HolidayZoneBuilder()
        .withCode(zoneCode)
        .withZoneType(zoneType)
        .withCountry(country);
    // Adding any zone also clears appliesToAllZones, so call applyingToAllZones(true) afterwards
    // to restore it; an empty withZones call changes neither.
    addArrayElement(Holiday.HOLIDAYZONES_PROP.get(), holidayZoneBuilder);
    applyingToAllZones(false);
    return this;
  }

  public HolidayBuilder withTags(HolidayTagCode... tagCodes) {
    for (HolidayTagCode tagCode : tagCodes) {
      addArrayElement(Holiday.HOLIDAYTAGS_PROP.get(), new HolidayTagBuilder().asTagCode(tagCode));
    }
    return this;
  }

  public HolidayBuilder applyingToAllZones(boolean appliesToAllZones) {
    set(Holiday.APPLIESTOALLZONES_PROP.get(), appliesToAllZones);
    return this;
  }
}
