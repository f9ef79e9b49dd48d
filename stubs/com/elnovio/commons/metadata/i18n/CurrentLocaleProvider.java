// Stand-in for the platform's per-thread current language.
package com.elnovio.commons.metadata.i18n;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;

import gw.pl.util.GWRunnable;

public class CurrentLocaleProvider {
  private final ThreadLocal<GWLanguage> _current = new ThreadLocal<GWLanguage>();

  /** The language a runAsCurrentLanguage block runs in, or null outside one (the default language). */
  public GWLanguage getCurrentLanguage() {
    return _current.get();
  }

  public void runAsCurrentLanguage(GWLanguage language, GWRunnable block) throws Exception {
    GWLanguage previous = _current.get();
    _current.set(language);
    try {
      block.run();
    } finally {
      _current.set(previous);
    }
  }
}
