package gw.api.databuilder;

import gw.lang.reflect.IType;

/**
 * Supplies a value when a builder step runs: a constant, a sequence, or a bean built by another
 * builder in the given context.
 */
public interface ValueGenerator<T> {

  T create(BuilderContext context);

  IType getValueType();
}
