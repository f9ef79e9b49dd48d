// Stand-in for the platform's LanguageType typekey.
package gw.pl.community.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class LanguageType extends TypeKey {
  public static final TypeList<LanguageType> TYPE = new TypeList<>(LanguageType::new, "en_US", "fr_FR", "de_DE", "ja_JP");

  public static LanguageType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
