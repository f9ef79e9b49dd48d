// Stand-in for the type system's property description.
package gw.lang.reflect;

public interface IPropertyInfo {
  String getName();

  IType getOwnersType();

  IPropertyAccessor getAccessor();
}
