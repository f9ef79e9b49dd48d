// Stand-in for the type system's execution environment.
package gw.lang.reflect.module;

public interface IExecutionEnvironment {
  IModule getGlobalModule();
}
