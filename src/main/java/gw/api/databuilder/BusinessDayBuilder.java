/*
 * Helper tied to one BusinessWeekBuilder and one weekday that writes that day's three BusinessWeek
 * properties on the week builder: the business-day flag, the start time and the end time. Each
 * private lookup maps the weekday to its property by comparing it against the seven Weekdays type
 * keys in turn. Any other value, null included, ends in UnsupportedOperationException, so both
 * public methods fail before setting anything. BusinessWeekBuilder creates one of these per day
 * inside withBusinessDays and discards it after a single call.
 */
package gw.api.databuilder;

import gw.api.util.DateTestUtil;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.calendar.entity.BusinessWeek;
import gw.pl.calendar.typekey.Weekdays;

public class BusinessDayBuilder {

  /**
   * Set only in the constructor; every write goes to this shared week builder.
   */
  private BusinessWeekBuilder _businessWeekBuilder;
  private Weekdays _weekday;

  public BusinessDayBuilder(BusinessWeekBuilder businessWeekBuilder, Weekdays weekday) {
    _businessWeekBuilder = businessWeekBuilder;
    _weekday = weekday;
  }

  /**
   * Add the current week day as business day with the default start time of 8:00 am and end time of 5:00 pm
   */
  public void asBusinessDay() {
    _businessWeekBuilder.set(getDayProperty(), true);
    // Start and end use the same date arguments and differ only in the hour, 8 versus 17, which
    // matches the documented 8:00 am to 5:00 pm default.
    _businessWeekBuilder.set(getDayStartProperty(), DateTestUtil.date(2008, 9, 22, 8));
    _businessWeekBuilder.set(getDayEndProperty(), DateTestUtil.date(2008, 9, 22, 17));
  }

  /**
   * Add the current week day as not a business day
   */
  public void notAsBusinessDay() {
    _businessWeekBuilder.set(getDayProperty(), false);
    // Times are cleared along with the flag, so a day switched off keeps no earlier hours.
    _businessWeekBuilder.set(getDayStartProperty(), null);
    _businessWeekBuilder.set(getDayEndProperty(), null);
  }

  private IPropertyInfo getDayEndProperty() {
    // Calling equals on the type key rather than on _weekday means a null weekday just fails every
    // test and reaches the throw below.
    if (Weekdays.TC_MONDAY.get().equals(_weekday)) {
      return BusinessWeek.MONDAYBUSINESSEND_PROP.get();
    }
    if (Weekdays.TC_TUESDAY.get().equals(_weekday)) {
      return BusinessWeek.TUESDAYBUSINESSEND_PROP.get();
    }
    if (Weekdays.TC_WEDNESDAY.get().equals(_weekday)) {
      return BusinessWeek.WEDNESDAYBUSINESSEND_PROP.get();
    }
    if (Weekdays.TC_THURSDAY.get().equals(_weekday)) {
      return BusinessWeek.THURSDAYBUSINESSEND_PROP.get();
    }
    if (Weekdays.TC_FRIDAY.get().equals(_weekday)) {
      return BusinessWeek.FRIDAYBUSINESSEND_PROP.get();
    }
    if (Weekdays.TC_SATURDAY.get().equals(_weekday)) {
      return BusinessWeek.SATURDAYBUSINESSEND_PROP.get();
    }
    if (Weekdays.TC_SUNDAY.get().equals(_weekday)) {
      return BusinessWeek.SUNDAYBUSINESSEND_PROP.get();
    }
    // The message carries the weekday's string form, for example "cannot find property for null"
    // when no day was given.
    throw new UnsupportedOperationException("cannot find property for " + _weekday);
  }

  /**
   * Same seven-way match as getDayEndProperty, returning the start-time property.
   */
  private IPropertyInfo getDayStartProperty() {
    if (Weekdays.TC_MONDAY.get().equals(_weekday)) {
      return BusinessWeek.MONDAYBUSINESSSTART_PROP.get();
    }
    if (Weekdays.TC_TUESDAY.get().equals(_weekday)) {
      return BusinessWeek.TUESDAYBUSINESSSTART_PROP.get();
    }
    if (Weekdays.TC_WEDNESDAY.get().equals(_weekday)) {
      return BusinessWeek.WEDNESDAYBUSINESSSTART_PROP.get();
    }
    if (Weekdays.TC_THURSDAY.get().equals(_weekday)) {
      return BusinessWeek.THURSDAYBUSINESSSTART_PROP.get();
    }
    if (Weekdays.TC_FRIDAY.get().equals(_weekday)) {
      return BusinessWeek.FRIDAYBUSINESSSTART_PROP.get();
    }
    if (Weekdays.TC_SATURDAY.get().equals(_weekday)) {
      return BusinessWeek.SATURDAYBUSINESSSTART_PROP.get();
    }
    if (Weekdays.TC_SUNDAY.get().equals(_weekday)) {
      return BusinessWeek.SUNDAYBUSINESSSTART_PROP.get();
    }
    throw new UnsupportedOperationException("cannot find property for " + _weekday);
  }

  /**
   * Same match again, returning the boolean business-day property that the public methods write
   * first.
   */
  private IPropertyInfo getDayProperty() {
    if (Weekdays.TC_MONDAY.get().equals(_weekday)) {
      return BusinessWeek.MONDAYBUSINESSDAY_PROP.get();
    }
    if (Weekdays.TC_TUESDAY.get().equals(_weekday)) {
      return BusinessWeek.TUESDAYBUSINESSDAY_PROP.get();
    }
    if (Weekdays.TC_WEDNESDAY.get().equals(_weekday)) {
      return BusinessWeek.WEDNESDAYBUSINESSDAY_PROP.get();
    }
    if (Weekdays.TC_THURSDAY.get().equals(_weekday)) {
      return BusinessWeek.THURSDAYBUSINESSDAY_PROP.get();
    }
    if (Weekdays.TC_FRIDAY.get().equals(_weekday)) {
      return BusinessWeek.FRIDAYBUSINESSDAY_PROP.get();
    }
    if (Weekdays.TC_SATURDAY.get().equals(_weekday)) {
      return BusinessWeek.SATURDAYBUSINESSDAY_PROP.get();
    }
    if (Weekdays.TC_SUNDAY.get().equals(_weekday)) {
      return BusinessWeek.SUNDAYBUSINESSDAY_PROP.get();
    }
    throw new UnsupportedOperationException("cannot find property for " + _weekday);
  }
}
