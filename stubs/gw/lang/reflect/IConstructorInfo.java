// Stand-in for the type system's constructor description.
package gw.lang.reflect;

public interface IConstructorInfo {
  IConstructorHandler getConstructor();
}
