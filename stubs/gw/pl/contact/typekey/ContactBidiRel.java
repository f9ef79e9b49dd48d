// Stand-in for the platform's ContactBidiRel typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class ContactBidiRel extends TypeKey {
  public static final TypeList<ContactBidiRel> TYPE = new TypeList<>(ContactBidiRel::new, "employer", "employee", "guardian", "ward", "primarycontact", "primarycontactfor");

  public static ContactBidiRel getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
