// Stand-in for the type system's type.
package gw.lang.reflect;

public interface IType {
  String getName();

  ITypeInfo getTypeInfo();

  boolean isAssignableFrom(IType type);

  boolean isAbstract();
}
