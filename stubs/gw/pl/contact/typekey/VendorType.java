// Stand-in for the platform's VendorType typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class VendorType extends TypeKey {
  public static final TypeList<VendorType> TYPE = new TypeList<>(VendorType::new, "autoglass", "autobody", "doctor", "lawyer");

  public static VendorType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
