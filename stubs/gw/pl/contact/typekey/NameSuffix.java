// Stand-in for the platform's NameSuffix typekey.
package gw.pl.contact.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class NameSuffix extends TypeKey {
  public static final TypeList<NameSuffix> TYPE = new TypeList<>(NameSuffix::new, "jr", "sr", "ii", "iii");

  public static NameSuffix getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
