// Stand-in for the type system's constructor invoker.
package gw.lang.reflect;

public interface IConstructorHandler {
  Object newInstance(Object... args);
}
