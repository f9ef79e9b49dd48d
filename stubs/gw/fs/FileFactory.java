// Stand-in for the type system's file factory: files and directories over java.io.
package gw.fs;

import gw.fs.physical.IPhysicalFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileFactory {
  private static final FileFactory INSTANCE = new FileFactory();
  private final IPhysicalFileSystem _root = File::listFiles;
  private volatile IPhysicalFileSystem _default = _root;

  public static FileFactory instance() {
    return INSTANCE;
  }

  public IPhysicalFileSystem getRootPhysicalFileSystem() {
    return _root;
  }

  public void setDefaultPhysicalFileSystem(IPhysicalFileSystem fileSystem) {
    _default = fileSystem;
  }

  public IFile getIFile(File file) {
    return new JFile(file);
  }

  public IDirectory getIDirectory(File dir) {
    return new JDirectory(dir);
  }

  private static class JResource {
    final File _file;

    JResource(File file) {
      _file = file;
    }

    public String getName() {
      return _file.getName();
    }

    @Override
    public String toString() {
      return _file.getPath();
    }
  }

  private static class JFile extends JResource implements IFile {
    JFile(File file) {
      super(file);
    }

    public String getExtension() {
      int dot = getName().lastIndexOf('.');
      return dot < 0 ? "" : getName().substring(dot + 1);
    }

    public InputStream openInputStream() throws IOException {
      return new FileInputStream(_file);
    }
  }

  private class JDirectory extends JResource implements IDirectory {
    JDirectory(File dir) {
      super(dir);
    }

    /** The files directly in this directory, listed through the default physical file system. */
    public List<? extends IFile> listFiles() {
      List<IFile> files = new ArrayList<IFile>();
      File[] listing = _default.listFiles(_file);
      for (File file : listing == null ? new File[0] : listing) {
        if (file.isFile()) {
          files.add(new JFile(file));
        }
      }
      return files;
    }
  }
}
