package gw.api.databuilder.populator;

import com.elnovio.testharness.databuilder.BuilderContextImpl;

import gw.api.databuilder.ValueGenerator;
import gw.pl.persistence.core.Bean;

/**
 * A populator given its values up front. Values that are value generators are created when the
 * step runs, in the bean's bundle with the bean as parent, so subclasses receive plain values.
 */
public abstract class AbstractBeanPopulator<T extends Bean> implements BeanPopulator<T> {
  private final Object[] _vals;

  protected AbstractBeanPopulator(Object... vals) {
    _vals = vals;
  }

  @Override
  public void execute(T bean) {
    Object[] resolved = new Object[_vals.length];
    for (int i = 0; i < _vals.length; i++) {
      Object val = _vals[i];
      resolved[i] = val instanceof ValueGenerator
          ? ((ValueGenerator<?>) val).create(new BuilderContextImpl(bean.getBundle(), bean))
          : val;
    }
    execute(bean, resolved);
  }

  protected abstract void execute(T bean, Object[] vals);
}
