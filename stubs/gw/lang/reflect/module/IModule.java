// Stand-in for the type system's module; the one global module holds the JVM class path.
package gw.lang.reflect.module;

public interface IModule {
}
