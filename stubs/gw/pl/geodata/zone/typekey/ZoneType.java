// Stand-in for the platform's ZoneType typekey.
package gw.pl.geodata.zone.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class ZoneType extends TypeKey {
  public static final TypeList<ZoneType> TYPE = new TypeList<>(ZoneType::new, "zip", "city", "county", "state");

  public static ZoneType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
