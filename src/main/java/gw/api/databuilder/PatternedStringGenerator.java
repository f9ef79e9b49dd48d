package gw.api.databuilder;

import com.google.common.base.Preconditions;

import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;

import java.util.concurrent.atomic.AtomicInteger;

public class PatternedStringGenerator implements ValueGenerator<String> {
  /**
   * Next number to format, starting at 0; it is atomic so concurrent create calls each get a
   * distinct number.
   */
  private final AtomicInteger _key = new AtomicInteger();
  private final String _pattern;
  private final char _replacementChar;

  /**
   * Each occurrence of {@code replacementChar} in {@code pattern} is replaced by a digit of a sequential number.
   * @param pattern A string like "120.000.000"
   * @param replacementChar The placeholder for sequential numbers. Must occur at least once in {@code pattern}
   */
  public PatternedStringGenerator(String pattern, char replacementChar) {
    // A pattern without the placeholder would give the same string for every number, so it is
    // refused.
    if(pattern.indexOf(replacementChar) < 0) {
      throw new IllegalArgumentException("Pattern '" + pattern + "' does not contain '" + replacementChar + "'");
    }
    this._pattern = pattern;
    this._replacementChar = replacementChar;
  }

  /**
   * Same as calling PatternedStringGenerator(pattern, '.')
   * @see #PatternedStringGenerator(String, char)
   * @param pattern A string like "00.0.00.00.000.00-00"
   */
  public PatternedStringGenerator(String pattern) {
    this(pattern, '.');
  }

  @Override
  public String create(BuilderContext context) {
    return format(_key.getAndIncrement());
  }

  public String format(int n) {
    Preconditions.checkArgument(n >=0, "N must not be negative. Got %s", n);
    StringBuilder buffer = new StringBuilder(_pattern);
    int newNum = n;
    // Fills placeholders from the right, lowest digit first. For example, pattern "12.-.." with n
    // = 45 gives "120-45".
    for (int pos = buffer.length() - 1; pos >= 0; pos--) {
      if (buffer.charAt(pos) == _replacementChar) {
        char digit = (char) ('0' + newNum % 10);
        newNum /= 10;
        buffer.setCharAt(pos, digit);
      }
    }
    // Leftover digits mean n needs more placeholders than the pattern has, for example 1000 with
    // three.
    if (newNum > 0) {
      throw new IllegalStateException("Overflowed pattern '" + _pattern + "', could not generate with value " + n);
    }
    return buffer.toString();
  }

  @Override
  public IType getValueType() {
    return JavaTypes.STRING();
  }

}
