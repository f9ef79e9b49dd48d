// Stand-in for the type system's description of a type's members and annotations.
package gw.lang.reflect;

import java.util.List;

public interface ITypeInfo {
  IPropertyInfo getProperty(CharSequence name);

  IConstructorInfo getConstructor(IType... parameterTypes);

  IAnnotationInfo getAnnotation(IType annotationType);

  boolean hasAnnotation(IType annotationType);

  List<IAnnotationInfo> getAnnotationsOfType(IType annotationType);
}
