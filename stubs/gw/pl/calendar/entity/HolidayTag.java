// Stand-in for the platform's HolidayTag entity.
package gw.pl.calendar.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.calendar.typekey.HolidayTagCode;
import gw.pl.persistence.core.entity.KeyableBean;

public interface HolidayTag extends KeyableBean {
  EntityTypeRef<HolidayTag> TYPE = new EntityTypeRef<>(HolidayTag.class);
  PropRef HOLIDAYTAGCODE_PROP = TYPE.prop("HolidayTagCode", HolidayTagCode.class);

  HolidayTagCode getHolidayTagCode();
}
