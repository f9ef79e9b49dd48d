// Stand-in for the platform's MaritalStatus typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class MaritalStatus extends TypeKey {
  public static final TypeList<MaritalStatus> TYPE = new TypeList<>(MaritalStatus::new, "single", "married", "divorced", "widowed");

  public static MaritalStatus getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
