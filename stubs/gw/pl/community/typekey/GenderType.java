// Stand-in for the platform's GenderType typekey.
package gw.pl.community.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class GenderType extends TypeKey {
  public static final TypeList<GenderType> TYPE = new TypeList<>(GenderType::new, "M", "F");

  public static GenderType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
