package com.elnovio.testharness.mock;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.util.EditableClock;
import com.elnovio.pl.system.util.SystemClock;

import java.util.Date;

/**
 * A system clock that stands still: it reports the time it was last set to, and moves only when
 * a test sets or increments it.
 */
public class SystemClockMock extends SystemClock implements EditableClock {
  private volatile long _timeInMillis;

  /**
   * Installs a mock clock, starting at the time the current clock reports, as the system clock.
   */
  public static SystemClockMock init() {
    SystemClock current = PLDependencies.getSystemClock();
    SystemClockMock clock = new SystemClockMock(current != null ? current.getDateTime().getTime() : System.currentTimeMillis());
    PLDependencies.setSystemClock(clock);
    return clock;
  }

  public SystemClockMock(long timeInMillis) {
    _timeInMillis = timeInMillis;
  }

  @Override
  public Date getDateTime() {
    return new Date(_timeInMillis);
  }

  public void setTime(long timeInMillis) {
    _timeInMillis = timeInMillis;
  }

  public synchronized void incTime(long deltaInMillis) {
    _timeInMillis += deltaInMillis;
  }
}
