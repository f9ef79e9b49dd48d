// Stand-in for the type system's directory.
package gw.fs;

import java.util.List;

public interface IDirectory extends IResource {
  List<? extends IFile> listFiles();
}
