package com.elnovio.testharness.taghandlers;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.util.SystemClock;
import com.elnovio.testharness.mock.SystemClockMock;

import gw.testharness.TestBase;

public class ChangesCurrentTimeTagHandler implements EnvironmentTagHandler
{

  /**
   * Static, so the saved clock is shared by all instances. While it is non-null, further replace
   * calls keep the real clock rather than saving the mock.
   */
  private static SystemClock _originalSystemClock;

  public void replaceDependencies(final TestBase test)
  {
    if (_originalSystemClock == null) //don't replace again, or the saved clock would be the mock
    {
      _originalSystemClock = PLDependencies.getSystemClock();
      SystemClockMock.init();    // overrides PLDependencies
    }
  }

  public void restoreDependencies(final TestBase test)
  {
    if (_originalSystemClock != null) //only restore if the clock was replaced
    {
      PLDependencies.setSystemClock(_originalSystemClock);
      _originalSystemClock = null;
    }
  }

  public Priority getPriority() {
    return Priority.NORMAL;
  }
}
