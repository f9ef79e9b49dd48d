// Stand-in for the type system's file system wrapper that caches every directory listing.
package gw.fs.physical;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FullCachingPhysicalFileSystem implements IPhysicalFileSystem {
  private final IPhysicalFileSystem _delegate;
  private final Map<File, File[]> _listings = new ConcurrentHashMap<File, File[]>();

  public FullCachingPhysicalFileSystem(IPhysicalFileSystem delegate) {
    _delegate = delegate;
  }

  public File[] listFiles(File dir) {
    return _listings.computeIfAbsent(dir, d -> {
      File[] files = _delegate.listFiles(d);
      return files == null ? new File[0] : files;
    });
  }
}
