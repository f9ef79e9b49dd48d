// Stand-in for the platform's NamePrefix typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class NamePrefix extends TypeKey {
  public static final TypeList<NamePrefix> TYPE = new TypeList<>(NamePrefix::new, "mr", "ms", "mrs", "dr");

  public static NamePrefix getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
