// Stand-in for the platform's ContactTagType typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class ContactTagType extends TypeKey {
  public static final TypeList<ContactTagType> TYPE = new TypeList<>(ContactTagType::new, "client", "vendor", "internal");

  public static ContactTagType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
