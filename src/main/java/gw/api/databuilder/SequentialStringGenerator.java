/*
 * A string value generator whose counter lives in each instance, so two generators with the same
 * prefix produce the same strings.
 */
package gw.api.databuilder;

import gw.lang.reflect.IType;
import gw.lang.reflect.java.JavaTypes;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives the prefix followed by 1, 2, 3 ... one number per create, so each value is distinct.
 */
public class SequentialStringGenerator implements ValueGenerator<String> {
  private final String _prefix;
  /**
   * The atomic getAndIncrement gives concurrent creates on one generator different numbers.
   */
  private final AtomicInteger _next = new AtomicInteger(1);

  public SequentialStringGenerator(String prefix) {
    _prefix = prefix;
  }

  public static SequentialStringGenerator withPrefix(String prefix) {
    return new SequentialStringGenerator(prefix);
  }

  @Override
  public String create(BuilderContext context) {
    // With prefix "Note " the first create returns "Note 1", the next "Note 2".
    return _prefix + _next.getAndIncrement();
  }

  @Override
  public IType getValueType() {
    return JavaTypes.STRING();
  }
}
