// Stand-in for the platform's BusinessWeek entity.
package gw.pl.calendar.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.calendar.typekey.Weekdays;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Date;

public interface BusinessWeek extends KeyableBean {
  EntityTypeRef<BusinessWeek> TYPE = new EntityTypeRef<>(BusinessWeek.class);
  PropRef APPLIESTOALLZONES_PROP = TYPE.prop("AppliesToAllZones", Boolean.class);
  PropRef BUSINESSDAYDEMARCATION_PROP = TYPE.prop("BusinessDayDemarcation", Date.class);
  PropRef BUSINESSWEEKEND_PROP = TYPE.prop("BusinessWeekEnd", Weekdays.class);
  PropRef BUSINESSWEEKZONES_PROP = TYPE.array("BusinessWeekZones", BusinessWeekZone.class, "BusinessWeek");
  PropRef MONDAYBUSINESSDAY_PROP = TYPE.prop("MondayBusinessDay", Boolean.class);
  PropRef MONDAYBUSINESSSTART_PROP = TYPE.prop("MondayBusinessStart", Date.class);
  PropRef MONDAYBUSINESSEND_PROP = TYPE.prop("MondayBusinessEnd", Date.class);
  PropRef TUESDAYBUSINESSDAY_PROP = TYPE.prop("TuesdayBusinessDay", Boolean.class);
  PropRef TUESDAYBUSINESSSTART_PROP = TYPE.prop("TuesdayBusinessStart", Date.class);
  PropRef TUESDAYBUSINESSEND_PROP = TYPE.prop("TuesdayBusinessEnd", Date.class);
  PropRef WEDNESDAYBUSINESSDAY_PROP = TYPE.prop("WednesdayBusinessDay", Boolean.class);
  PropRef WEDNESDAYBUSINESSSTART_PROP = TYPE.prop("WednesdayBusinessStart", Date.class);
  PropRef WEDNESDAYBUSINESSEND_PROP = TYPE.prop("WednesdayBusinessEnd", Date.class);
  PropRef THURSDAYBUSINESSDAY_PROP = TYPE.prop("ThursdayBusinessDay", Boolean.class);
  PropRef THURSDAYBUSINESSSTART_PROP = TYPE.prop("ThursdayBusinessStart", Date.class);
  PropRef THURSDAYBUSINESSEND_PROP = TYPE.prop("ThursdayBusinessEnd", Date.class);
  PropRef FRIDAYBUSINESSDAY_PROP = TYPE.prop("FridayBusinessDay", Boolean.class);
  PropRef FRIDAYBUSINESSSTART_PROP = TYPE.prop("FridayBusinessStart", Date.class);
  PropRef FRIDAYBUSINESSEND_PROP = TYPE.prop("FridayBusinessEnd", Date.class);
  PropRef SATURDAYBUSINESSDAY_PROP = TYPE.prop("SaturdayBusinessDay", Boolean.class);
  PropRef SATURDAYBUSINESSSTART_PROP = TYPE.prop("SaturdayBusinessStart", Date.class);
  PropRef SATURDAYBUSINESSEND_PROP = TYPE.prop("SaturdayBusinessEnd", Date.class);
  PropRef SUNDAYBUSINESSDAY_PROP = TYPE.prop("SundayBusinessDay", Boolean.class);
  PropRef SUNDAYBUSINESSSTART_PROP = TYPE.prop("SundayBusinessStart", Date.class);
  PropRef SUNDAYBUSINESSEND_PROP = TYPE.prop("SundayBusinessEnd", Date.class);
  PropRef NAME_PROP = TYPE.prop("Name", String.class);

  void addToBusinessWeekZones(BusinessWeekZone businessWeekZone);
}
