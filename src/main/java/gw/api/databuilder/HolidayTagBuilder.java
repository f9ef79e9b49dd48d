package gw.api.databuilder;

import gw.pl.calendar.entity.HolidayTag;
import gw.pl.calendar.typekey.HolidayTagCode;

/**
 * Use the {@link gw.api.databuilder.HolidayTagBuilder} to create a {@link gw.pl.calendar.entity.HolidayTag} object.
 */
public class HolidayTagBuilder extends DataBuilder<HolidayTag, HolidayTagBuilder> {
  public HolidayTagBuilder() {
    super(HolidayTag.TYPE.get());
  }

  /**
   * Sets the tag code on the built tag and returns this builder so calls can be chained.
   */
  public HolidayTagBuilder asTagCode(HolidayTagCode tagCode) {
    set(HolidayTag.HOLIDAYTAGCODE_PROP.get(), tagCode);
    return this;
  }
}
