// Stand-in for the platform database: the one in-memory store that bundles commit into.
package com.elnovio.pl.system.bundle;

import com.elnovio.pl.community.UserFinder;
import gw.entity.IEntityType;
import gw.pl.community.entity.Credential;
import gw.pl.community.entity.User;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Rows by key value. A row holds the committed property values, with beans replaced by their keys.
 * Arrays are not stored: their elements point at the owner.
 */
public final class BeanStore {
  private static final Map<Long, Row> ROWS = new LinkedHashMap<>();
  private static final AtomicLong NEXT_ID = new AtomicLong(1);
  static final AtomicLong NEXT_TEMP_ID = new AtomicLong(-1);

  static {
    // the platform creates its system user in every database it creates
    EntityBundleImpl bundle = new EntityBundleImpl();
    Bean credential = bundle.newBeanInstance(Credential.TYPE.get());
    credential.setFieldValue(Credential.USERNAME_PROP.getName(), UserFinder.SYSTEM_USER_NAME);
    bundle.newBeanInstance(User.TYPE.get()).setFieldValue(User.CREDENTIAL_PROP.getName(), credential);
    bundle.commit();
  }

  private BeanStore() {
  }

  public static final class Row {
    public final Key key;
    public final Map<String, Object> values;

    Row(Key key, Map<String, Object> values) {
      this.key = key;
      this.values = Collections.unmodifiableMap(values);
    }
  }

  static long nextId() {
    return NEXT_ID.getAndIncrement();
  }

  static synchronized void put(Key key, Map<String, Object> values) {
    ROWS.put(key.getValue(), new Row(key, values));
  }

  static synchronized void remove(Key key) {
    ROWS.remove(key.getValue());
  }

  static synchronized Row get(Key key) {
    return ROWS.get(key.getValue());
  }

  /** The rows of this type and its subtypes, in first-commit order. */
  public static List<Row> rows(IEntityType type) {
    return rows(type.getBackingInterface());
  }

  static synchronized List<Row> rows(Class<?> entityInterface) {
    List<Row> rows = new ArrayList<>();
    for (Row row : ROWS.values()) {
      if (entityInterface.isAssignableFrom(row.key.getType().getBackingInterface())) {
        rows.add(row);
      }
    }
    return rows;
  }
}
