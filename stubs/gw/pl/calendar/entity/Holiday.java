// Stand-in for the platform's Holiday entity.
package gw.pl.calendar.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Date;

public interface Holiday extends KeyableBean {
  EntityTypeRef<Holiday> TYPE = new EntityTypeRef<>(Holiday.class);
  PropRef APPLIESTOALLZONES_PROP = TYPE.prop("AppliesToAllZones", Boolean.class);
  PropRef HOLIDAYTAGS_PROP = TYPE.array("HolidayTags", HolidayTag.class, "Holiday");
  PropRef HOLIDAYZONES_PROP = TYPE.array("HolidayZones", HolidayZone.class, "Holiday");
  PropRef NAME_PROP = TYPE.prop("Name", String.class);
  PropRef OCCURRENCEDATE_PROP = TYPE.prop("OccurrenceDate", Date.class);

  Date getOccurrenceDate();

  HolidayTag[] getHolidayTags();

  Boolean getAppliesToAllZones();

  HolidayZone[] getHolidayZones();
}
