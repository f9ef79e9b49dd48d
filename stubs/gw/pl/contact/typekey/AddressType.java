// Stand-in for the platform's AddressType typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class AddressType extends TypeKey {
  public static final TypeList<AddressType> TYPE = new TypeList<>(AddressType::new, "home", "business", "billing", "other");

  public static AddressType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
