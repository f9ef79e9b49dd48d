// Stand-in for the platform's entity key (ID).
package gw.pl.persistence.core;

import gw.entity.IEntityType;

/**
 * Identifies a bean: negative values are temporary keys of uncommitted beans, commit assigns
 * positive ones.
 */
public final class Key {
  private final IEntityType _type;
  private final long _value;

  public Key(IEntityType type, long value) {
    _type = type;
    _value = value;
  }

  public IEntityType getType() {
    return _type;
  }

  public long getValue() {
    return _value;
  }

  public boolean isTemporary() {
    return _value < 0;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Key && ((Key) o)._value == _value;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(_value);
  }

  @Override
  public String toString() {
    return _type.getRelativeName() + ":" + _value;
  }
}
