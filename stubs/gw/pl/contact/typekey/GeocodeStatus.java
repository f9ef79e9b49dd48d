// Stand-in for the platform's GeocodeStatus typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class GeocodeStatus extends TypeKey {
  public static final TypeList<GeocodeStatus> TYPE = new TypeList<>(GeocodeStatus::new, "none", "exact", "street", "postalcode", "city", "failure");

  public static GeocodeStatus getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
