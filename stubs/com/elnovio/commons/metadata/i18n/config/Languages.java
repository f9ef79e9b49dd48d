// Stand-in for the platform's registry of configured languages: one language per LanguageType typekey.
package com.elnovio.commons.metadata.i18n.config;

import com.elnovio.pl.system.dependency.Startable;

import gw.pl.community.typekey.LanguageType;

public class Languages implements Startable {

  public void start() {
  }

  public void stop() {
  }

  /** The language of the typekey, or the fallback for a null typekey. */
  public GWLanguage getGWLanguage(LanguageType languageType, GWLanguage fallback) {
    return languageType == null ? fallback : new GWLanguage(languageType);
  }
}
