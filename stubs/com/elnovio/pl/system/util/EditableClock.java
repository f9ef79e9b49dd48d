// Stand-in for the platform's clock that tests may set.
package com.elnovio.pl.system.util;

public interface EditableClock {
  void setTime(long timeInMillis);

  void incTime(long deltaInMillis);
}
