// Stand-in for the platform's HolidayTagCode typekey.
package gw.pl.calendar.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class HolidayTagCode extends TypeKey {
  public static final TypeList<HolidayTagCode> TYPE = new TypeList<>(HolidayTagCode::new, "General", "Bank");
  public static final Supplier<HolidayTagCode> TC_GENERAL = TYPE.tc("General");

  public static HolidayTagCode getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
