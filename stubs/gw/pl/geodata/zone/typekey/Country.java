// Stand-in for the platform's Country typekey.
package gw.pl.geodata.zone.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class Country extends TypeKey {
  /**
   * Only seven codes, unlike the platform's far longer list.
   */
  public static final TypeList<Country> TYPE = new TypeList<>(Country::new, "US", "CA", "GB", "FR", "DE", "JP", "AU");

  public static Country getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
