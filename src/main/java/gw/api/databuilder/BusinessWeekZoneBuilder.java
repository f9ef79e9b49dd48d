/*
 * Configures a test-data builder for BusinessWeekZone entities: the fluent methods record code,
 * zone type and country against the entity's properties, while the business-week link is deferred
 * to a populator.
 */
package gw.api.databuilder;

import gw.api.databuilder.populator.BeanPopulator;
import gw.pl.calendar.entity.BusinessWeek;
import gw.pl.calendar.entity.BusinessWeekZone;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

public class BusinessWeekZoneBuilder extends DataBuilder<BusinessWeekZone, BusinessWeekZoneBuilder> {

  public BusinessWeekZoneBuilder() {
    super(BusinessWeekZone.TYPE.get());
  }

  public BusinessWeekZoneBuilder withCode(String code) {
    set(BusinessWeekZone.CODE_PROP.get(), code);
    return this;
  }

  public BusinessWeekZoneBuilder withZoneType(ZoneType zoneType) {
    set(BusinessWeekZone.ZONETYPE_PROP.get(), zoneType);
    return this;
  }

  public BusinessWeekZoneBuilder withCountry(Country country) {
    set(BusinessWeekZone.COUNTRY_PROP.get(), country);
    return this;
  }

  /**
   * Instead of setting a property on the zone, the populator receives the built zone bean and adds
   * it to the given week's zone collection, so the week side holds the association.
   */
  public BusinessWeekZoneBuilder withBusinessWeek(final BusinessWeek businessWeek) {
    addPopulator(new BeanPopulator<BusinessWeekZone>() {
      @Override
      public void execute(BusinessWeekZone bean) {
        businessWeek.addToBusinessWeekZones(bean);
      }
    });
    return this;
  }
}
