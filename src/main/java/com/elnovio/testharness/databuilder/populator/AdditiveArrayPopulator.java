package com.elnovio.testharness.databuilder.populator;

import gw.entity.IEntityPropertyInfo;
import gw.pl.persistence.core.Bean;

import java.util.Arrays;
import java.util.List;

/**
 * Adds its elements to an array property, keeping the elements the bean already has.
 */
public class AdditiveArrayPopulator extends EntityPropertyPopulator {

  public AdditiveArrayPopulator(IEntityPropertyInfo property, Object value) {
    super(property, value);
  }

  @Override
  protected List<Object> initialElements(Bean bean) {
    Object[] current = (Object[]) getProperty().getAccessor().getValue(bean);
    return current == null ? super.initialElements(bean) : Arrays.<Object>asList(current);
  }
}
