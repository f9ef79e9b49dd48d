// Stand-in for the platform's locale helpers: the languages are the LanguageType typekeys.
package gw.api.util;

import gw.pl.community.typekey.LanguageType;

import java.util.List;

public class LocaleUtil {
  private static final String DEFAULT_LANGUAGE = "en_US";

  public static LanguageType getDefaultLanguageType() {
    return LanguageType.getTypeKey(DEFAULT_LANGUAGE);
  }

  public static List<LanguageType> getAllLanguages() {
    return LanguageType.TYPE.getTypeKeys(false);
  }
}
