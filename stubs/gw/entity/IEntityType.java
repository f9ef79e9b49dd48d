// Stand-in for the platform's entity type.
package gw.entity;

import gw.lang.reflect.IType;

public interface IEntityType extends IType {
  /** The entity interface that beans of this type implement. */
  Class<?> getBackingInterface();

  String getRelativeName();
}
