/*
 * Builds dates for tests and moves a date onto a business day using the general holiday calendar.
 */
package gw.api.util;

import gw.pl.calendar.typekey.HolidayTagCode;

import java.util.Date;

public class DateTestUtil {

  public static Date ensureBusinessDay(Date date, int increment) {
    while (!DateUtil.isBusinessDay(date, HolidayTagCode.TC_GENERAL.get(), null)) {
      date = DateUtil.addBusinessDays(date, increment, HolidayTagCode.TC_GENERAL.get(), null);
    }
    return date;
  }

  public static Date date(int year, int month, int date){
    return date(year, month, date, 0);
  }

  /**
   * The Date constructor counts the year from 1900 and months from zero, so date(100, 0, 1) is
   * midnight on 1 January 2000.
   */
  public static Date date(int year, int month, int date, int hours){
    return new Date(year, month, date, hours, 0, 0);
  }
}
