package gw.api.databuilder;

import gw.lang.reflect.IType;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * Returns a given bean instead of building one.
 */
public class ExistingBean<T extends KeyableBean> implements ValueGenerator<T> {
  private T _bean;

  private ExistingBean(T bean) {
    _bean = bean;
  }

  @Override
  public T create(BuilderContext context) {
    Bundle contextBundle = context.getBundle().getBundle();
    // If the bean belongs to another bundle than the context's, reload it in the context bundle.
    // New beans are not yet committed, so they cannot be loaded and are returned as they are.
    if (_bean != null && _bean.getBundle() != contextBundle && !_bean.isNew()) {
      // A committed bean from another bundle is reloaded by ID into the context bundle, so the
      // caller gets that bundle's copy.
      return (T) contextBundle.loadBean(_bean.getID());
    }
    return _bean;
  }

  @Override
  public IType getValueType() {
    // A null bean gives a null value type.
    return _bean != null ? _bean.getIntrinsicType() : null;
  }

  public static <T extends KeyableBean> ExistingBean<T> wrap(T bean) {
    return new ExistingBean<T>(bean);
  }
}
