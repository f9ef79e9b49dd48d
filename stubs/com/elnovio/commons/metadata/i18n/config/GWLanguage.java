// Stand-in for the platform's configured language.
package com.elnovio.commons.metadata.i18n.config;

import gw.pl.community.typekey.LanguageType;

public class GWLanguage {
  private final LanguageType _languageType;

  public GWLanguage(LanguageType languageType) {
    _languageType = languageType;
  }

  public String getCode() {
    return _languageType.getCode();
  }
}
