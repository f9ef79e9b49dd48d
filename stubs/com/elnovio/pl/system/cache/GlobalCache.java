// Stand-in for the platform's cache of beans shared by all sessions of a server.
package com.elnovio.pl.system.cache;

public interface GlobalCache {
  void evictAll();

  void flushCaches();
}
