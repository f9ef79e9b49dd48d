package com.elnovio.testharness;

import com.elnovio.commons.entity.type2.IEntityPropInfoInternal;
import com.elnovio.commons.entity.type2.PropRef;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.staging.StagingTables;

import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.Key;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the beans of a builder bundle to the staging tables, one row a bean, for the table import
 * to check and load. A row keeps the bean's key, and its references to other beans are written as
 * their keys; an array is written as the foreign key in its elements' rows.
 */
public class StagingTablesUtilInternal {
  private StagingTablesUtilInternal() {
  }

  /**
   * @param executeCallbacks  true to run builder add/remove callbacks while bundling; the rows are
   *                          written straight from the bundle's beans, so no callback runs here
   * @param allowExistingRefs if true, beans of the bundle that already exist in the database are
   *                          not staged, and rows refer to the existing rows; if false, every bean
   *                          of the bundle is staged, so a new object would be loaded for each
   */
  public static void saveBundleToStagingTables(final Bundle bundle, final boolean executeCallbacks, final boolean allowExistingRefs) {
    final List<Bean> beans = ((EntityBundleImpl) bundle.getBundle()).beans();
    final Map<Key, Map<String, Object>> rows = new LinkedHashMap<Key, Map<String, Object>>();
    for (final Bean bean : beans) {
      if (bean.isNew() || !allowExistingRefs) {
        rows.put(bean.getID(), new HashMap<String, Object>());
      }
    }
    for (final Bean bean : beans) {
      for (final IEntityPropInfoInternal property : properties(bean)) {
        final Object value = bean.getFieldValue(property.getName());
        if (property.getForeignKeyName() != null) {
          for (final Object element : (Object[]) value) {
            final Map<String, Object> elementRow = rows.get(((Bean) element).getID());
            if (elementRow != null) {
              elementRow.put(property.getForeignKeyName(), bean.getID());
            }
          }
        } else if (value != null && rows.containsKey(bean.getID())) {
          rows.get(bean.getID()).put(property.getName(), value instanceof Bean ? ((Bean) value).getID() : value);
        }
      }
    }
    for (final Map.Entry<Key, Map<String, Object>> row : rows.entrySet()) {
      StagingTables.insert(new StagingTables.Row(row.getKey().getType(), row.getKey(), row.getValue()));
    }
  }

  /**
   * The entity's properties: the *_PROP fields of its interface and the interfaces it extends.
   */
  private static List<IEntityPropInfoInternal> properties(final Bean bean) {
    final List<IEntityPropInfoInternal> properties = new ArrayList<IEntityPropInfoInternal>();
    for (final Field field : bean.getIntrinsicType().getBackingInterface().getFields()) {
      try {
        final Object ref = field.get(null);
        if (ref instanceof PropRef && ((PropRef) ref).get() != null) {
          properties.add(((PropRef) ref).get());
        }
      } catch (final IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    return properties;
  }
}
