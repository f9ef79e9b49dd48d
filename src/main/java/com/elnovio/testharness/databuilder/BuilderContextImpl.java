package com.elnovio.testharness.databuilder;

import gw.api.databuilder.BuilderContext;
import gw.entity.IEntityType;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;

/**
 * Context over a bundle: beans are created in that bundle, and beans built for a property of
 * another bean see that bean as their parent.
 */
public class BuilderContextImpl implements BuilderContext {
  private final Bundle _bundle;
  private final Bean _parentBean;

  public BuilderContextImpl(Bundle bundle) {
    this(bundle, null);
  }

  public BuilderContextImpl(Bundle bundle, Bean parentBean) {
    _bundle = bundle;
    _parentBean = parentBean;
  }

  @Override
  public Bean getParentBean() {
    return _parentBean;
  }

  @Override
  public Bundle getBundle() {
    return _bundle;
  }

  @Override
  public Bean createBean(IEntityType entityType) {
    return _bundle.newBeanInstance(entityType);
  }
}
