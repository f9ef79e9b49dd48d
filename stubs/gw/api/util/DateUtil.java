// Stand-in for the platform's date helpers: current time from the system clock, business days.
package gw.api.util;

import com.elnovio.pl.system.bundle.BeanStore;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;

import gw.pl.calendar.entity.Holiday;
import gw.pl.calendar.entity.HolidayTag;
import gw.pl.calendar.entity.HolidayZone;
import gw.pl.calendar.typekey.HolidayTagCode;
import gw.pl.geodata.zone.entity.Zone;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
  public static Date currentDate() {
    return PLDependencies.getSystemClock().getDateTime();
  }

  public static Date addSeconds(Date date, int seconds) {
    return new Date(date.getTime() + seconds * 1000L);
  }

  /**
   * Monday to Friday, except days of a holiday with the tag that applies to all zones or to the
   * zone (any holiday with the tag when the zone is null).
   */
  public static boolean isBusinessDay(Date date, HolidayTagCode tag, Zone zone) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int day = cal.get(Calendar.DAY_OF_WEEK);
    if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
      return false;
    }
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (BeanStore.Row row : BeanStore.rows(Holiday.TYPE.get())) {
      Holiday holiday = bundle.loadBean(row.key);
      if (sameDay(cal, holiday.getOccurrenceDate()) && hasTag(holiday, tag) && appliesTo(holiday, zone)) {
        return false;
      }
    }
    return true;
  }

  /** Steps |days| business days from the date, forward for a positive count, back for a negative one. */
  public static Date addBusinessDays(Date date, int days, HolidayTagCode tag, Zone zone) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int step = days < 0 ? -1 : 1;
    for (int left = java.lang.Math.abs(days); left > 0; ) {
      cal.add(Calendar.DAY_OF_MONTH, step);
      if (isBusinessDay(cal.getTime(), tag, zone)) {
        left--;
      }
    }
    return cal.getTime();
  }

  private static boolean sameDay(Calendar cal, Date other) {
    if (other == null) {
      return false;
    }
    Calendar o = Calendar.getInstance();
    o.setTime(other);
    return o.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && o.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
  }

  private static boolean hasTag(Holiday holiday, HolidayTagCode tag) {
    for (HolidayTag t : holiday.getHolidayTags()) {
      if (t.getHolidayTagCode() == tag) {
        return true;
      }
    }
    return false;
  }

  private static boolean appliesTo(Holiday holiday, Zone zone) {
    if (zone == null || Boolean.TRUE.equals(holiday.getAppliesToAllZones())) {
      return true;
    }
    for (HolidayZone z : holiday.getHolidayZones()) {
      if (z.getCountry() == zone.getCountry() && z.getZoneType() == zone.getZoneType() && zone.getCode().equals(z.getCode())) {
        return true;
      }
    }
    return false;
  }
}
