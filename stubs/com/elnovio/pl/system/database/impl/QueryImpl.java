// Stand-in for the platform's query implementation, over the in-memory store.
package com.elnovio.pl.system.database.impl;

import com.elnovio.commons.system.database.QueryColumnBeanPath;
import com.elnovio.pl.system.bundle.BeanStore;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.database.DBQueryProcessor;
import com.elnovio.pl.system.database.Query;
import gw.api.database.IQueryResult;
import gw.api.database.QueryRow;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/** The query is its own processor: each run reads the committed rows as they are then. */
public class QueryImpl<T> implements Query<T>, DBQueryProcessor<T>, Query.Table, Query.Restriction {
  private final IEntityType _type;
  private final List<Predicate<Map<String, Object>>> _conditions = new ArrayList<>();

  public QueryImpl(IEntityType type) {
    _type = type;
  }

  @Override
  public Table getPrimaryTableObject() {
    return this;
  }

  @Override
  public Restriction getRestriction() {
    return this;
  }

  @Override
  public void compareEquals(IPropertyInfo property, Object value, boolean caseSensitive) {
    Object v = value instanceof Bean ? ((Bean) value).getID() : value;
    _conditions.add(row -> {
      Object actual = row.get(property.getName());
      return caseSensitive || !(v instanceof String) || !(actual instanceof String)
          ? Objects.equals(v, actual) : ((String) v).equalsIgnoreCase((String) actual);
    });
  }

  @Override
  public void compareStartsWith(IPropertyInfo property, String prefix) {
    _conditions.add(row -> row.get(property.getName()) instanceof String && ((String) row.get(property.getName())).startsWith(prefix));
  }

  @Override
  public DBQueryProcessor<T> getProcessor() {
    return this;
  }

  @Override
  public int getCount() {
    return rows().size();
  }

  /** The beans are loaded into one new bundle per run; a row deleted meanwhile is left out. */
  @Override
  public Iterator<T> iterator() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    List<T> beans = new ArrayList<>();
    for (BeanStore.Row row : rows()) {
      T bean = bundle.loadBean(row.key);
      if (bean != null) {
        beans.add(bean);
      }
    }
    return beans.iterator();
  }

  /** Each row maps "Entity.Property" to the committed value (a key for a bean). */
  @Override
  public IQueryResult<T, QueryRow> select(QueryColumnBeanPath[] columns) {
    List<QueryRow> result = new ArrayList<>();
    for (BeanStore.Row row : rows()) {
      Map<String, Object> values = new HashMap<>();
      for (QueryColumnBeanPath column : columns) {
        values.put(_type.getRelativeName() + "." + column.getProperty().getName(), row.values.get(column.getProperty().getName()));
      }
      result.add(new QueryRow(values));
    }
    return result::iterator;
  }

  private List<BeanStore.Row> rows() {
    List<BeanStore.Row> rows = new ArrayList<>();
    for (BeanStore.Row row : BeanStore.rows(_type)) {
      if (_conditions.stream().allMatch(c -> c.test(row.values))) {
        rows.add(row);
      }
    }
    return rows;
  }
}
