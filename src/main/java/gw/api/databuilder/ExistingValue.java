/*
 * Wraps a fixed non-bean value as a ValueGenerator, so builders can accept plain values and
 * generated ones alike. create returns the same object for every context, and the value type is
 * null when the value is null.
 */
package gw.api.databuilder;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.entity.KeyableBean;

public class ExistingValue<T> implements ValueGenerator<T> {
  private T _value;

  private ExistingValue(T value) {
    if (value instanceof KeyableBean) {
      throw new IllegalArgumentException("Use ExistingBean, not ExistingValue, to wrap a bean.");
    } else {
      _value = value;
    }
  }

  @Override
  public T create(BuilderContext context) {
    return _value;
  }

  @Override
  public IType getValueType() {
    return _value != null ? TypeSystem.getFromObject(_value) : null;
  }

  public static <T> ValueGenerator<T> wrap(T value) {
    return new ExistingValue<T>(value);
  }
}
