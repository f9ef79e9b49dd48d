// Stand-in for the type system's file.
package gw.fs;

import java.io.IOException;
import java.io.InputStream;

public interface IFile extends IResource {
  /** The part of the name after the last dot, without the dot; "" when there is none. */
  String getExtension();

  InputStream openInputStream() throws IOException;
}
