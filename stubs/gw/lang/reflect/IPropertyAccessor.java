// Stand-in for the type system's property getter and setter.
package gw.lang.reflect;

public interface IPropertyAccessor {
  Object getValue(Object ctx);

  void setValue(Object ctx, Object value);
}
