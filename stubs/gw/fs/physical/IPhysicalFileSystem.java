// Stand-in for the type system's physical file system: lists a directory.
package gw.fs.physical;

import java.io.File;

public interface IPhysicalFileSystem {
  File[] listFiles(File dir);
}
