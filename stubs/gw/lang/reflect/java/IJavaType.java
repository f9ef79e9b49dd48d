// Stand-in for the type system's type over a Java class.
package gw.lang.reflect.java;

import gw.lang.reflect.IType;

public interface IJavaType extends IType {
  Class getBackingClass();

  IJavaClassInfo getBackingClassInfo();
}
