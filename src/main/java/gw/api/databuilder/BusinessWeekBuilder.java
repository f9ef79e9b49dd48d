package gw.api.databuilder;

import gw.api.util.DateTestUtil;
import gw.pl.calendar.entity.BusinessWeek;
import gw.pl.calendar.typekey.Weekdays;
import gw.pl.geodata.zone.entity.Zone;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds instances of BusinessWeek
 *
 * Provides default values:
 * - Saturday is the weekend
 */
public class BusinessWeekBuilder extends DataBuilder<BusinessWeek, BusinessWeekBuilder> {

  /**
   * Construct the builder with default values
   */
  public BusinessWeekBuilder() {
    // Each builder gets a distinct name from UniqueKeyGenerator.
    super(BusinessWeek.TYPE.get());
    withName("BusinessWeek " + UniqueKeyGenerator.get().nextKey());
    // Only the weekend is defaulted. The per-day flags and hours stay unset until withBusinessDays
    // or a per-day method is called.
    withWeekEnd(Weekdays.TC_SATURDAY.get());
    // The demarcation defaults to hour 0 of a fixed date.
    withDemarcation(DateTestUtil.date(2009, 1, 1, 0));
  }

  /**
   * Set the name for the business week.
   *
   * @param name the name for the business week
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withName(final String name) {
    set(BusinessWeek.NAME_PROP.get(), name);
    // The same name is also written for every language, so every language shows this name.
    setForAllLanguages(BusinessWeek.NAME_PROP.get(), name);
    return this;
  }

  /**
   * Set if the business week is globally applicable to all zones or not
   *
   * @param appliesToAllZones true if the business week is globally applicable
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withAppliesToAllZones(final boolean appliesToAllZones) {
    set(BusinessWeek.APPLIESTOALLZONES_PROP.get(), appliesToAllZones);
    return this;
  }

  /**
   * Set the particular zone to which the calendar applies, and clear the appliesToAllZones flag.
   *
   * @param zoneCode the correct code name for the zone
   * @param zoneType the zone type
   * @param country the country
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withZone(final String zoneCode, final ZoneType zoneType, final Country country) {
    // Each call adds another zone element, so two calls give two zones.
    BusinessWeekZoneBuilder businessWeekZoneBuilder = new BusinessWeekZoneBuilder()
        .withCode(zoneCode)
        .withZoneType(zoneType)
        .withCountry(country);
    addArrayElement(BusinessWeek.BUSINESSWEEKZONES_PROP.get(), businessWeekZoneBuilder);
    // Every call clears appliesToAllZones, including a second call for another zone.
    withAppliesToAllZones(false);
    return this;
  }

  /**
   * Mark the business week as having Sunday as a business day, and what time it starts and ends.
   *
   * @param startTime the start time of the business day
   * @param endTime the end time of the business day
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withSundayAsBusinessDay(Date startTime, Date endTime) {
    set(BusinessWeek.SUNDAYBUSINESSDAY_PROP.get(), true);
    set(BusinessWeek.SUNDAYBUSINESSSTART_PROP.get(), startTime);
    set(BusinessWeek.SUNDAYBUSINESSEND_PROP.get(), endTime);
    // All seven withXAsBusinessDay methods store the times as given. They never compare start with
    // end or check for null.
    return this;
  }

  /**
   * Mark the business week as having Sunday as a not business day
   *
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withSundayNotAsBusinessDay() {
    set(BusinessWeek.SUNDAYBUSINESSDAY_PROP.get(), false);
    set(BusinessWeek.SUNDAYBUSINESSSTART_PROP.get(), null);
    set(BusinessWeek.SUNDAYBUSINESSEND_PROP.get(), null);
    // All seven withXNotAsBusinessDay methods null both times along with the flag, matching
    // BusinessDayBuilder.notAsBusinessDay.
    return this;
  }

  /**
   * Mark the business week as having Monday as a business day, and what time it starts and ends.
   *
   * @param startTime the start time of the business day
   * @param endTime the end time of the business day
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withMondayAsBusinessDay(Date startTime, Date endTime) {
    set(BusinessWeek.MONDAYBUSINESSDAY_PROP.get(), true);
    set(BusinessWeek.MONDAYBUSINESSSTART_PROP.get(), startTime);
    set(BusinessWeek.MONDAYBUSINESSEND_PROP.get(), endTime);
    return this;
  }

  /**
   * Mark the business week as having Monday as a not business day
   *
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withMondayNotAsBusinessDay() {
    set(BusinessWeek.MONDAYBUSINESSDAY_PROP.get(), false);
    set(BusinessWeek.MONDAYBUSINESSSTART_PROP.get(), null);
    set(BusinessWeek.MONDAYBUSINESSEND_PROP.get(), null);
    return this;
  }

  /**
   * Mark the business week as having Tuesday as a business day, and what time it starts and ends.
   *
   * @param startTime the start time of the business day
   * @param endTime the end time of the business day
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withTuesdayAsBusinessDay(Date startTime, Date endTime) {
    set(BusinessWeek.TUESDAYBUSINESSDAY_PROP.get(), true);
    set(BusinessWeek.TUESDAYBUSINESSSTART_PROP.get(), startTime);
    set(BusinessWeek.TUESDAYBUSINESSEND_PROP.get(), endTime);
    return this;
  }

  /**
   * Mark the business week as having Tuesday as a not business day
   *
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withTuesdayNotAsBusinessDay() {
    set(BusinessWeek.TUESDAYBUSINESSDAY_PROP.get(), false);
    set(BusinessWeek.TUESDAYBUSINESSSTART_PROP.get(), null);
    set(BusinessWeek.TUESDAYBUSINESSEND_PROP.get(), null);
    return this;
  }

  /**
   * Mark the business week as having Wednesday as a business day, and what time it starts and ends.
   *
   * @param startTime the start time of the business day
   * @param endTime the end time of the business day
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withWednesdayAsBusinessDay(Date startTime, Date endTime) {
    set(BusinessWeek.WEDNESDAYBUSINESSDAY_PROP.get(), true);
    set(BusinessWeek.WEDNESDAYBUSINESSSTART_PROP.get(), startTime);
    set(BusinessWeek.WEDNESDAYBUSINESSEND_PROP.get(), endTime);
    return this;
  }

  /**
   * Mark the business week as having Wednesday as a not business day
   *
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withWednesdayNotAsBusinessDay() {
    set(BusinessWeek.WEDNESDAYBUSINESSDAY_PROP.get(), false);
    set(BusinessWeek.WEDNESDAYBUSINESSSTART_PROP.get(), null);
    set(BusinessWeek.WEDNESDAYBUSINESSEND_PROP.get(), null);
    return this;
  }

  /**
   * Mark the business week as having Thursday as a business day, and what time it starts and ends.
   *
   * @param startTime the start time of the business day
   * @param endTime the end time of the business day
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withThursdayAsBusinessDay(Date startTime, Date endTime) {
    set(BusinessWeek.THURSDAYBUSINESSDAY_PROP.get(), true);
    set(BusinessWeek.THURSDAYBUSINESSSTART_PROP.get(), startTime);
    set(BusinessWeek.THURSDAYBUSINESSEND_PROP.get(), endTime);
    return this;
  }

  /**
   * Mark the business week as having Thursday as a not business day
   *
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withThursdayNotAsBusinessDay() {
    set(BusinessWeek.THURSDAYBUSINESSDAY_PROP.get(), false);
    set(BusinessWeek.THURSDAYBUSINESSSTART_PROP.get(), null);
    set(BusinessWeek.THURSDAYBUSINESSEND_PROP.get(), null);
    return this;
  }

  /**
   * Mark the business week as having Friday as a business day, and what time it starts and ends.
   *
   * @param startTime the start time of the business day
   * @param endTime the end time of the business day
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withFridayAsBusinessDay(Date startTime, Date endTime) {
    set(BusinessWeek.FRIDAYBUSINESSDAY_PROP.get(), true);
    set(BusinessWeek.FRIDAYBUSINESSSTART_PROP.get(), startTime);
    set(BusinessWeek.FRIDAYBUSINESSEND_PROP.get(), endTime);
    return this;
  }

  /**
   * Mark the business week as having Friday as a not business day
   *
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withFridayNotAsBusinessDay() {
    set(BusinessWeek.FRIDAYBUSINESSDAY_PROP.get(), false);
    set(BusinessWeek.FRIDAYBUSINESSSTART_PROP.get(), null);
    set(BusinessWeek.FRIDAYBUSINESSEND_PROP.get(), null);
    return this;
  }

  /**
   * Mark the business week as having Saturday as a business day, and what time it starts and ends.
   *
   * @param startTime the start time of the business day
   * @param endTime the end time of the business day
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withSaturdayAsBusinessDay(Date startTime, Date endTime) {
    set(BusinessWeek.SATURDAYBUSINESSDAY_PROP.get(), true);
    set(BusinessWeek.SATURDAYBUSINESSSTART_PROP.get(), startTime);
    set(BusinessWeek.SATURDAYBUSINESSEND_PROP.get(), endTime);
    return this;
  }

  /**
   * Mark the business week as having Saturday as a not business day
   *
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withSaturdayNotAsBusinessDay() {
    set(BusinessWeek.SATURDAYBUSINESSDAY_PROP.get(), false);
    set(BusinessWeek.SATURDAYBUSINESSSTART_PROP.get(), null);
    set(BusinessWeek.SATURDAYBUSINESSEND_PROP.get(), null);
    return this;
  }

  /**
   * Demarcation time for 2 different work days
   *
   * @param demarcationTime demarcation time
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withDemarcation(Date demarcationTime) {
    set(BusinessWeek.BUSINESSDAYDEMARCATION_PROP.get(), demarcationTime);
    return this;
  }


  /**
   * Set which day is the weekend
   *
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withWeekEnd(Weekdays weekday) {
    set(BusinessWeek.BUSINESSWEEKEND_PROP.get(), weekday);
    return this;
  }

  /**
   * Mark the given days as business days.  All other days are marked as not business days.
   *
   * @param weekdays The days marked as business days
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withBusinessDays(Weekdays... weekdays) {
    // Starts from every weekday typekey. Each listed day is removed, and every day left over is
    // marked as not a business day.
    Set<Weekdays> set = new HashSet<Weekdays>(Weekdays.TYPE.get().getTypeKeys(false));
    for (Weekdays weekday : weekdays) {
      // Listed days get the fixed 8 to 17 hours. Custom hours need a per-day method called after
      // this one. A duplicated day is simply set twice.
      with(weekday).asBusinessDay();
      set.remove(weekday);
    }
    // With no arguments, all seven days become non-business days. For example,
    // withBusinessDays(MONDAY, FRIDAY) gives two 8 to 17 days and five days with null hours. The
    // weekend property is untouched, so the Saturday default remains even if Saturday is made a
    // business day.
    for (Weekdays weekday : set) {
      with(weekday).notAsBusinessDay();
    }
    return this;
  }

  /**
   * A new BusinessDayBuilder is made on every call. It writes through to this builder, so the last
   * call for a day wins.
   */
  private BusinessDayBuilder with(Weekdays weekday) {
    return new BusinessDayBuilder(this, weekday);
  }

  /**
   * Configure the BusinessWeek to a single zone.
   *
   * @param zone the zone the business week applies to
   * @return The {@link BusinessWeekBuilder} for the business week
   */
  public BusinessWeekBuilder withZone(final Zone zone) {
    // Copies the code, zone type and country out of the zone. This overload therefore also adds a
    // zone element and clears appliesToAllZones.
    return withZone(zone.getCode(), zone.getZoneType(), zone.getCountry());
  }
}
