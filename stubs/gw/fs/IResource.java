// Stand-in for the type system's file system resource.
package gw.fs;

public interface IResource {
  String getName();
}
