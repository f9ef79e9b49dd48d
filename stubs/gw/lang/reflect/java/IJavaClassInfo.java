// Stand-in for the type system's Java class description.
package gw.lang.reflect.java;

public interface IJavaClassInfo {
}
