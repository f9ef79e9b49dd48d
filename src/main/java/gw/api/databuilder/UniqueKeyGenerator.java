package gw.api.databuilder;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide source of distinct keys for names and codes that must not repeat.
 */
public class UniqueKeyGenerator {
  private static final UniqueKeyGenerator INSTANCE = new UniqueKeyGenerator();

  private final AtomicLong _next = new AtomicLong(1);

  private UniqueKeyGenerator() {
  }

  public static UniqueKeyGenerator get() {
    return INSTANCE;
  }

  public long nextKey() {
    return _next.getAndIncrement();
  }

  public String nextID() {
    return String.valueOf(nextKey());
  }
}
