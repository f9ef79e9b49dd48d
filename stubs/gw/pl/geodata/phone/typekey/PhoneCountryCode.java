// Stand-in for the platform's PhoneCountryCode typekey.
package gw.pl.geodata.phone.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class PhoneCountryCode extends TypeKey {
  /**
   * Only seven codes, unlike the platform's far longer list.
   */
  public static final TypeList<PhoneCountryCode> TYPE = new TypeList<>(PhoneCountryCode::new, "US", "CA", "GB", "FR", "DE", "JP", "AU");
  public static final Supplier<PhoneCountryCode> TC_US = TYPE.tc("US");

  public static PhoneCountryCode getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
