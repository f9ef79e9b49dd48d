// Stand-in for the platform's date utilities, which read the time from the system clock.
package com.elnovio.pl.system.util;

import com.elnovio.pl.system.dependency.PLDependencies;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
  /** Midnight of the date; month is 1 for January. */
  public static Date newDate(int month, int dayOfMonth, int year) {
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(year, month - 1, dayOfMonth);
    return cal.getTime();
  }

  public static Date getNow() {
    return PLDependencies.getSystemClock().getDateTime();
  }

  /** The date moved by whole calendar days; without keepTime the result is at midnight. */
  public static Date addDays(Date date, int days, boolean keepTime) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.add(Calendar.DAY_OF_MONTH, days);
    if (!keepTime) {
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
    }
    return cal.getTime();
  }
}
