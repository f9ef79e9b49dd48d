package gw.api.databuilder;

import gw.lang.reflect.IType;
import gw.pl.persistence.core.Bean;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Wraps a builder so that every use within one create, however deeply nested, gets the same bean.
 * Outside a create each use builds a new bean.
 */
public class ShareBuilder<T extends Bean> implements ValueGenerator<T> {
  private static final ThreadLocal<Integer> DEPTH = new ThreadLocal<Integer>();
  private static final ThreadLocal<Map<ShareBuilder<?>, Object>> SHARED = new ThreadLocal<Map<ShareBuilder<?>, Object>>();

  private final DataBuilder<T, ?> _builder;

  private ShareBuilder(DataBuilder<T, ?> builder) {
    _builder = builder;
  }

  public static <T extends Bean> ValueGenerator<T> share(DataBuilder<T, ?> builder) {
    return new ShareBuilder<T>(builder);
  }

  /**
   * Called at the start of every create; nested creates only count up.
   */
  static void startCreate() {
    Integer depth = DEPTH.get();
    if (depth == null) {
      SHARED.set(new IdentityHashMap<ShareBuilder<?>, Object>());
      depth = 0;
    }
    DEPTH.set(depth + 1);
  }

  /**
   * Called at the end of every create; the outermost one forgets the shared beans.
   */
  static void stopCreate() {
    int depth = DEPTH.get() - 1;
    if (depth == 0) {
      DEPTH.remove();
      SHARED.remove();
    } else {
      DEPTH.set(depth);
    }
  }

  @Override
  public T create(BuilderContext context) {
    Map<ShareBuilder<?>, Object> shared = SHARED.get();
    if (shared == null) {
      return _builder.create(context);
    }
    @SuppressWarnings("unchecked")
    T bean = (T) shared.get(this);
    if (bean == null) {
      bean = _builder.create(context);
      shared.put(this, bean);
    }
    return bean;
  }

  @Override
  public IType getValueType() {
    return _builder.getValueType();
  }
}
