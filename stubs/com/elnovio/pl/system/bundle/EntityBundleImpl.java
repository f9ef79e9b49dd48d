// Stand-in for the platform's bundle: beans live in memory and commit into the one in-memory store.
package com.elnovio.pl.system.bundle;

import com.elnovio.pl.system.bundle.validation.BundleValidationOption;
import gw.entity.IEntityType;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityBundleImpl implements Bundle {
  private final Map<Key, Bean> _beans = new LinkedHashMap<>();
  private final CommitOptions _commitOptions = new CommitOptions();

  public static class CommitOptions {
    private BundleValidationOption _validationOption = BundleValidationOption.VALIDATE_ERRORS_AND_WARNINGS;

    public BundleValidationOption getValidationOption() {
      return _validationOption;
    }

    public void setValidationOption(BundleValidationOption validationOption) {
      _validationOption = validationOption;
    }
  }

  public CommitOptions getCommitOptions() {
    return _commitOptions;
  }

  @Override
  public Bundle getBundle() {
    return this;
  }

  @Override
  public Bean newBeanInstance(IEntityType type) {
    if (type.isAbstract()) {
      throw new IllegalArgumentException("Cannot create a bean of abstract type " + type);
    }
    Key key = new Key(type, BeanStore.NEXT_TEMP_ID.getAndDecrement());
    Bean bean = new BeanHandler(this, type, key, true)._proxy;
    _beans.put(key, bean);
    return bean;
  }

  /** Beans the loaded one refers to are loaded into this bundle too. */
  @Override
  @SuppressWarnings("unchecked")
  public <T> T loadBean(Key key) {
    Bean bean = key == null ? null : _beans.get(key);
    BeanStore.Row row = bean != null || key == null ? null : BeanStore.get(key);
    if (row != null) {
      BeanHandler h = new BeanHandler(this, row.key.getType(), row.key, false);
      bean = h._proxy;
      _beans.put(key, bean);
      for (Map.Entry<String, Object> e : row.values.entrySet()) {
        Object v = e.getValue();
        h._values.put(e.getKey(), v instanceof Key ? loadBean((Key) v) : v);
      }
    }
    return (T) bean;
  }

  /** The bean leaves the store on commit. */
  @Override
  public void delete(Object bean) {
    BeanHandler.of(bean)._deleted = true;
  }

  /** The beans of this bundle. */
  public List<Bean> beans() {
    return new ArrayList<>(_beans.values());
  }

  /**
   * Gives each new bean a permanent key, then writes every new or changed bean into the store.
   */
  @Override
  public void commit() {
    List<BeanHandler> handlers = new ArrayList<>();
    for (Bean bean : _beans.values()) {
      BeanHandler h = BeanHandler.of(bean);
      if (h._new) {
        h._id = new Key(h._type, BeanStore.nextId());
      }
      handlers.add(h);
    }
    _beans.clear();
    for (BeanHandler h : handlers) {
      if (h._deleted) {
        BeanStore.remove(h._id);
        continue;
      }
      _beans.put(h._id, h._proxy);
      if (h._dirty) {
        Map<String, Object> row = new HashMap<>();
        for (Map.Entry<String, Object> e : h._values.entrySet()) {
          row.put(e.getKey(), e.getValue() instanceof Bean ? ((Bean) e.getValue()).getID() : e.getValue());
        }
        BeanStore.put(h._id, row);
      }
      h._new = false;
      h._dirty = false;
    }
  }
}
