package gw.testharness;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.util.EditableClock;
import com.elnovio.testharness.TestingFrameworkUtil;

import gw.lang.PublishInGosu;

import junit.framework.TestCase;

/**
 * Utility methods for manipulating the system time in tests. Trying to modify the clock fails if the
 * test is a {@link TestBase} that is not annotated with {@link gw.testharness.ChangesCurrentTime}.
 */
@PublishInGosu
public class ChangesCurrentTimeUtil {
  /**
   * Static-only utility; this constructor keeps it from being created.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  private ChangesCurrentTimeUtil(){}

  /**
   * The time is absolute milliseconds since the epoch. The system clock must be an EditableClock,
   * or the cast throws.
   */
  public static void setCurrentTime(final TestCase test, final long timeInMillis) {
    checkHasAnnotation(test);
    ((EditableClock) PLDependencies.getSystemClock()).setTime(timeInMillis);
  }

  /**
   * Moves the clock by the delta from its current value, after the same annotation check.
   */
  public static void incCurrentTime(final TestCase test, final long deltaInMillis) {
    checkHasAnnotation(test);
    ((EditableClock) PLDependencies.getSystemClock()).incTime(deltaInMillis);
  }

  private static void checkHasAnnotation(final TestCase test) {
    // Tests that are not TestBase are not checked and may change the clock freely.
    if (test instanceof TestBase) {
      if (TestingFrameworkUtil.getAnnotation((TestBase)test, ChangesCurrentTime.class) == null) {
        throw new IllegalArgumentException("Test " + test.getClass() + " does not have the "
            + ChangesCurrentTime.class.getName() + " annotation.");
      }
    }
  }

}
