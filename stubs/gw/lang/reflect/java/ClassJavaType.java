// Stand-in for the type system's Java type: a class read through reflection.
package gw.lang.reflect.java;

import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.util.GosuExceptionUtil;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class ClassJavaType implements IJavaType, IJavaClassInfo, ITypeInfo {
  private final Class _class;

  ClassJavaType(Class cls) {
    _class = cls;
  }

  public Class getBackingClass() {
    return _class;
  }

  public IJavaClassInfo getBackingClassInfo() {
    return this;
  }

  public String getName() {
    return _class.getName();
  }

  public ITypeInfo getTypeInfo() {
    return this;
  }

  public boolean isAssignableFrom(IType type) {
    return type instanceof IJavaType && _class.isAssignableFrom(((IJavaType) type).getBackingClass());
  }

  public boolean isAbstract() {
    return Modifier.isAbstract(_class.getModifiers());
  }

  @Override
  public String toString() {
    return getName();
  }

  /** Bean properties, named with a leading capital as in Gosu: getTestArgs() gives "TestArgs". */
  public IPropertyInfo getProperty(CharSequence name) {
    try {
      for (PropertyDescriptor pd : Introspector.getBeanInfo(_class).getPropertyDescriptors()) {
        if (StringUtils.capitalize(pd.getName()).equals(StringUtils.capitalize(name.toString()))) {
          return new PropertyInfo(pd);
        }
      }
      return null;
    } catch (IntrospectionException e) {
      throw new RuntimeException(e);
    }
  }

  public IConstructorInfo getConstructor(IType... parameterTypes) {
    Class[] classes = new Class[parameterTypes.length];
    for (int i = 0; i < classes.length; i++) {
      classes[i] = ((IJavaType) parameterTypes[i]).getBackingClass();
    }
    try {
      Constructor constructor = _class.getConstructor(classes);
      return () -> args -> invoke(constructor, null, args);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  public IAnnotationInfo getAnnotation(IType annotationType) {
    Annotation annotation = _class.getAnnotation(annotationClass(annotationType));
    return annotation == null ? null : () -> annotation;
  }

  public boolean hasAnnotation(IType annotationType) {
    return _class.isAnnotationPresent(annotationClass(annotationType));
  }

  public List<IAnnotationInfo> getAnnotationsOfType(IType annotationType) {
    List<IAnnotationInfo> infos = new ArrayList<IAnnotationInfo>();
    for (Annotation annotation : _class.getAnnotationsByType(annotationClass(annotationType))) {
      infos.add(() -> annotation);
    }
    return infos;
  }

  private static Class<? extends Annotation> annotationClass(IType type) {
    return ((IJavaType) type).getBackingClass();
  }

  private static Object invoke(Object member, Object target, Object[] args) {
    try {
      return member instanceof Constructor ? ((Constructor) member).newInstance(args) : ((Method) member).invoke(target, args);
    } catch (InvocationTargetException e) {
      throw GosuExceptionUtil.forceThrow(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  private class PropertyInfo implements IPropertyInfo, IPropertyAccessor {
    private final PropertyDescriptor _descriptor;

    PropertyInfo(PropertyDescriptor descriptor) {
      _descriptor = descriptor;
    }

    public String getName() {
      return StringUtils.capitalize(_descriptor.getName());
    }

    public IType getOwnersType() {
      return ClassJavaType.this;
    }

    public IPropertyAccessor getAccessor() {
      return this;
    }

    public Object getValue(Object ctx) {
      return invoke(_descriptor.getReadMethod(), ctx, new Object[0]);
    }

    public void setValue(Object ctx, Object value) {
      invoke(_descriptor.getWriteMethod(), ctx, new Object[]{value});
    }
  }
}
