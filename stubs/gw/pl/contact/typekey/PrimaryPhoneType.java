// Stand-in for the platform's PrimaryPhoneType typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class PrimaryPhoneType extends TypeKey {
  public static final TypeList<PrimaryPhoneType> TYPE = new TypeList<>(PrimaryPhoneType::new, "work", "home", "mobile");
  public static final Supplier<PrimaryPhoneType> TC_WORK = TYPE.tc("work");
  public static final Supplier<PrimaryPhoneType> TC_MOBILE = TYPE.tc("mobile");

  public static PrimaryPhoneType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
