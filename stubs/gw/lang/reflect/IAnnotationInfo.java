// Stand-in for the type system's annotation description.
package gw.lang.reflect;

public interface IAnnotationInfo {
  Object getInstance();
}
