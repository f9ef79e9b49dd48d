// Stand-in for the platform's ContactRel typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class ContactRel extends TypeKey {
  public static final TypeList<ContactRel> TYPE = new TypeList<>(ContactRel::new, "employer", "guardian", "primarycontact");

  public static ContactRel getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
