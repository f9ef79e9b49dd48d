// Stand-in for the platform's system clock, which reads the machine's time.
package com.elnovio.pl.system.util;

import java.util.Date;

public class SystemClock {
  public Date getDateTime() {
    return new Date();
  }
}
