// Stand-in for the type system's reference to a property of a root type.
package gw.lang.reflect.features;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

public class PropertyReference<R, T> {
  private final IType _rootType;
  private final String _propertyName;

  public PropertyReference(IType rootType, String propertyName) {
    _rootType = rootType;
    _propertyName = propertyName;
  }

  public IPropertyInfo getPropertyInfo() {
    return _rootType.getTypeInfo().getProperty(_propertyName);
  }
}
