// Stand-in for the platform's Weekdays typekey.
package gw.pl.calendar.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class Weekdays extends TypeKey {
  public static final TypeList<Weekdays> TYPE = new TypeList<>(Weekdays::new, "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday");
  public static final Supplier<Weekdays> TC_SUNDAY = TYPE.tc("sunday");
  public static final Supplier<Weekdays> TC_MONDAY = TYPE.tc("monday");
  public static final Supplier<Weekdays> TC_TUESDAY = TYPE.tc("tuesday");
  public static final Supplier<Weekdays> TC_WEDNESDAY = TYPE.tc("wednesday");
  public static final Supplier<Weekdays> TC_THURSDAY = TYPE.tc("thursday");
  public static final Supplier<Weekdays> TC_FRIDAY = TYPE.tc("friday");
  public static final Supplier<Weekdays> TC_SATURDAY = TYPE.tc("saturday");

  public static Weekdays getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
