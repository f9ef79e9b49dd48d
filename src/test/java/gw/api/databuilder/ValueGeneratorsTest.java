/*
 * Tests the value generators, each called with NullBuilderContext, for the format of what they
 * give and the range it stays in.
 */
package gw.api.databuilder;

import junit.framework.TestCase;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The value generators give values of their type and range.
 */
public class ValueGeneratorsTest extends TestCase {
  private final BuilderContext _context = NullBuilderContext.INSTANCE;

  public void testPatternedAndSequentialStrings() {
    // The dots are digit places filled with a zero-padded counter that starts at 0. For example,
    // 45 becomes "045" and the text becomes "120-45". With three places, 1000 overflows.
    PatternedStringGenerator patterned = new PatternedStringGenerator("12.-..");
    assertEquals("120-00", patterned.create(_context));
    assertEquals("120-01", patterned.create(_context));
    assertEquals("120-45", patterned.format(45));
    try {
      patterned.format(1000);
      fail("overflow");
    } catch (IllegalStateException e) {
      // expected
    }
    try {
      new PatternedStringGenerator("123");
      fail("no placeholder");
    } catch (IllegalArgumentException e) {
      // expected
    }
    // Sequential strings count from 1 after the prefix, whether the prefix comes from withPrefix
    // or from the constructor.
    SequentialStringGenerator sequential = SequentialStringGenerator.withPrefix("abc");
    assertEquals("abc1", sequential.create(_context));
    assertEquals("abc2", sequential.create(_context));
    assertEquals("x1", new SequentialStringGenerator("x").create(_context));
    assertFalse(UniqueKeyGenerator.get().nextID().equals(UniqueKeyGenerator.get().nextID()));
  }

  /**
   * Samples 200 times. Dates fall in [start, end). Decimals from (5, 2) always have scale 2 and
   * stay from 0 up to below 1000, which fits five digits with two after the point.
   */
  public void testRandomValuesStayInRange() {
    Date start = new Date(1000000L);
    Date end = new Date(2000000L);
    RandomDateGenerator dates = new RandomDateGenerator(start, end);
    RandomBigDecimalGenerator decimals = new RandomBigDecimalGenerator(5, 2);
    for (int i = 0; i < 200; i++) {
      String s = (String) new RandomStringGenerator(8).create(_context);
      assertTrue(s, s.matches("[A-Za-z]{8}"));
      assertTrue(((Integer) new RandomIntegerGenerator().create(_context)) >= 0);
      Date date = (Date) dates.create(_context);
      assertFalse(date.before(start));
      assertTrue(date.before(end));
      BigDecimal decimal = decimals.create(_context);
      assertEquals(2, decimal.scale());
      assertTrue(decimal.compareTo(new BigDecimal("1000")) < 0);
      assertTrue(decimal.signum() >= 0);
    }
  }
}
