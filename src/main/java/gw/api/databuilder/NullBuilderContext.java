/*
 * Provides one shared BuilderContext with no bundle and no parent bean that creates no beans;
 * every method returns null, so callers must handle null results.
 */
package gw.api.databuilder;

import gw.entity.IEntityType;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;

public class NullBuilderContext implements BuilderContext {
  public static final NullBuilderContext INSTANCE = new NullBuilderContext();
  /**
   * The private constructor keeps INSTANCE the only instance.
   */
  private NullBuilderContext() {}
  public Bundle getBundle() {
    return null;
  }
  public Bean getParentBean() {
    return null;
  }
  public Bean createBean(IEntityType type) {
    return null;
  }
}
