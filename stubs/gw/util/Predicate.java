// Stand-in for the type system library's predicate.
package gw.util;

public interface Predicate<T> {
  boolean evaluate(T t);
}
