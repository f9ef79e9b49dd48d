// Stand-in for the platform's LocaleType typekey.
package gw.pl.community.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class LocaleType extends TypeKey {
  public static final TypeList<LocaleType> TYPE = new TypeList<>(LocaleType::new, "en_US", "fr_FR", "de_DE", "ja_JP");

  public static LocaleType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
