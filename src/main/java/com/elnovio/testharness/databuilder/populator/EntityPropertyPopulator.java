package com.elnovio.testharness.databuilder.populator;

import com.elnovio.testharness.databuilder.BuilderContextImpl;

import gw.api.databuilder.BuilderContext;
import gw.api.databuilder.ValueGenerator;
import gw.api.databuilder.populator.BeanPopulator;
import gw.entity.IEntityPropertyInfo;
import gw.pl.persistence.core.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets one entity property. A value or an array element that is a value generator (such as
 * another builder) is created when the step runs, in the bean's bundle with the bean as parent.
 * An array property is set to the value's elements followed by the added elements, replacing the
 * elements the bean had.
 */
public class EntityPropertyPopulator implements BeanPopulator<Bean> {
  private final IEntityPropertyInfo _property;
  private final Object _value;
  private final List<Object> _elements = new ArrayList<Object>();

  public EntityPropertyPopulator(IEntityPropertyInfo property, Object value) {
    _property = property;
    _value = value;
  }

  public void addArrayElement(Object element) {
    if (!_property.isArray()) {
      throw new IllegalArgumentException("Property " + _property + " is not an array");
    }
    _elements.add(element);
  }

  @Override
  public void execute(Bean bean) {
    BuilderContext context = new BuilderContextImpl(bean.getBundle(), bean);
    if (!_property.isArray()) {
      _property.getAccessor().setValue(bean, resolve(_value, context));
      return;
    }
    List<Object> elements = new ArrayList<Object>(initialElements(bean));
    Object value = resolve(_value, context);
    if (value instanceof Object[]) {
      for (Object element : (Object[]) value) {
        elements.add(resolve(element, context));
      }
    } else if (value != null) {
      elements.add(value);
    }
    for (Object element : _elements) {
      elements.add(resolve(element, context));
    }
    _property.getAccessor().setValue(bean, elements.toArray());
  }

  /**
   * The elements the array keeps before the populator's own: none, so the array is replaced.
   */
  protected List<Object> initialElements(Bean bean) {
    return new ArrayList<Object>();
  }

  protected final IEntityPropertyInfo getProperty() {
    return _property;
  }

  private static Object resolve(Object value, BuilderContext context) {
    return value instanceof ValueGenerator ? ((ValueGenerator<?>) value).create(context) : value;
  }
}
