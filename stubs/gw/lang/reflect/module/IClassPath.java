// Stand-in for the type system's class path listing.
package gw.lang.reflect.module;

import java.util.List;

public interface IClassPath {
  List<String> getFilteredClassNames();
}
